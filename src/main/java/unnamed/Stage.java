/*
 * Base canvas for a level that owns its actor list. addActor queues units while loading, and
 * finishLoading moves them into actors and empties the queue. After that, updateGame updates each
 * actor per tick unless gameState is 6, and dispatchHit offers hits to actors on other sides.
 * loadLevel reads a stage file as comma-separated lines.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Stage extends GameCanvasBase {

	public Unit[] actors;

	private Vector pendingActors = new Vector();

	public CombatRule combatRule;

	public Stage(BBSStarter starter) {
		super(starter);
		this.combatRule = createCombatRule();
	}

	protected abstract CombatRule createCombatRule(); 

	public final void updateGame(int tick) {
		if (gameState != 6 && actors != null) for (int i = 0; i < actors.length; i++) actors[i].update(this, tick);
	}

	protected final void drawActors(Unit[] renderables, Graphics g) {
		if (renderables != null) for (int i = 0; i < renderables.length; i++) {
			if (renderables[i].sprites != null) for (int j = 0; j < renderables[i].sprites.length; j++) {
				renderables[i].draw(this, g, j);
			}
		}
	}

	/**
	 * Stops at the first actor returning a positive value. A blocked hit returns 0, so later
	 * actors are still checked. Returns 0 when no actor reacts or before finishLoading has run.
	 */
	public final int dispatchHit(Unit source, int type) {
		int result = 0;
		if (actors != null) {
			for (int i = 0; i < actors.length; i++) {
				if (actors[i].side != source.side) {
					if ((result = actors[i].checkHit(this, source, type)) > 0) {
						break;
					}
				}
			}
		}
		return result;
	}

	protected final String[][] loadLevel(int level) {
		byte[] content = GameUtils.loadResource(this, "objects/stage" + String.valueOf(level) + ".lev");
		String[] lines = GameUtils.split(new String(content), "\r\n");
		String[][] commands = new String[lines.length][];
		for (int j = 0; j < lines.length; ++j) {
			commands[j] = GameUtils.split(lines[j], ",");
		}
		return commands;
	}
	
    public final void addActor(Unit unit) {
        pendingActors.addElement(unit);
    }

    /**
     * The index is 1-based and reads the pending queue, so it works only before finishLoading
     * clears it.
     */
    public final Unit getActor(int index) {
        return (Unit) pendingActors.elementAt(index - 1);
    }
	
	protected final void finishLoading() {
	    actors = new Unit[pendingActors.size()];
        pendingActors.copyInto(actors);
		pendingActors.removeAllElements();
	}
}
