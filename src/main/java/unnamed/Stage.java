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

	public final void updateGame(int d) {
		if (gameState != 6 && actors != null) for (int i = 0; i < actors.length; i++) actors[i].update(this, d);
	}

	protected final void drawActors(Unit[] renderables, Graphics g) {
		if (renderables != null) for (int i = 0; i < renderables.length; i++) {
			if (renderables[i].sprites != null) for (int j = 0; j < renderables[i].sprites.length; j++) {
				renderables[i].draw(this, g, j);
			}
		}
	}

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
		for (int i = 0; i < content.length; ++i) {
			content[i] = content[i];
		}
		String[] lines = GameUtils.split(new String(content), new String(new char[] { '\r', '\n' }));
		String[][] permute = new String[lines.length][];
		for (int j = 0; j < lines.length; ++j) {
			String[] components = GameUtils.split(lines[j], ",");
			permute[j] = new String[components.length];
			System.arraycopy(components, 0, permute[j], 0, components.length);
		}
		return permute;
	}
	
    public final void addActor(Unit unit) {
        pendingActors.addElement(unit);
    }

    public final Unit getActor(int index) {
        return (Unit) pendingActors.elementAt(index - 1);
    }
	
	protected final void finishLoading() {
	    actors = new Unit[pendingActors.size()];
        pendingActors.copyInto(actors);
		pendingActors.removeAllElements();
	}
}
