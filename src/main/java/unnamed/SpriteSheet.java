/*
 * Loads a sprite sheet from the same masked container format as the fonts. A three-field metadata
 * line sets originX and originY, and each six-field line is stored as one frame row.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {

	public Image image;
	
	public int originX;
	
	public int originY;
	
	public int[][] frames;
	
	public SpriteSheet(GameCanvasBase canvas, String name) {
		byte[] data = GameUtils.loadResource(canvas, name);
		int metaLength=((data[0]&0xff)<<8) + (data[1]&0xff);
		for(int i = 2; i < metaLength+2; i++) data[i] = (byte) (data[i] ^ 0xff);
		image = Image.createImage(data,metaLength+2,data.length-metaLength-2);
		String charMetadata="";
		try{charMetadata=new String(data, 2, metaLength, "UTF-8");}catch(Exception ignored){}
		String[] lines = GameUtils.split(charMetadata, "\r\n");
		// Rows are indexed k-1, so frame entries line up with the metadata lines after the first.
		this.frames = new int[lines.length - 1][]; 
		int k;
		for (k = 0; k < lines.length; ++k) {
			String[] fields = GameUtils.split(lines[k], "\t");
			if (fields.length == 3) {
				// The result is discarded, but a non-numeric first field still throws
				// NumberFormatException.
				Integer.parseInt(fields[0]);
				originX = Integer.parseInt(fields[1]);
				originY = Integer.parseInt(fields[2]);
			} else if (fields.length == 6) {
				int data_per_line[] = new int[6];
				data_per_line[0] = Integer.parseInt(fields[0]);
				data_per_line[1] = Integer.parseInt(fields[1]);
				data_per_line[2] = Integer.parseInt(fields[2]);
				data_per_line[3] = Integer.parseInt(fields[3]);
				data_per_line[4] = Integer.parseInt(fields[4]);
				data_per_line[5] = Integer.parseInt(fields[5]); 
				this.frames[k - 1] = data_per_line;  
			} 
		} 
	}
}
