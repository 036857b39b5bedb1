/*
 * Loads a bitmap font from a resource whose first two bytes give a big-endian metadata length,
 * followed by that many XOR-masked UTF-8 metadata bytes and then the image bytes. Each
 * tab-separated metadata line with exactly five fields adds its first field to charset and stores
 * its four numbers in glyphs at that line's index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

	public Image image;
	
	public String charset = "";
	
	public int[][] glyphs;
	
	public BitmapFont(GameCanvasBase canvas, String name) {
		byte[] data = GameUtils.loadResource(canvas, "fonts/" + name + ".sff");
		// For example, leading bytes 0x01 0x02 give 258, so the metadata spans bytes 2 to 259 and
		// the image starts at byte 260.
		int metaLength=((data[0]&0xff)<<8) + (data[1]&0xff); // xor mask,metadata length
		// Unmasks only the metadata bytes, in place; the image bytes after them are passed to
		// createImage unchanged.
		for(int i = 2; i < metaLength+2; i++) data[i] = (byte) (data[i] ^ 0xff);
		image = Image.createImage(data,metaLength+2,data.length-metaLength-2);
		String charMetadata="";
		try{charMetadata=new String(data, 2, metaLength, "UTF-8");}catch(Exception ignored){}
		String[] lines = GameUtils.split(charMetadata, "\r\n");
		// Rows for lines without five fields stay null, so a row index matches the metadata line
		// number, not a position in charset.
		this.glyphs = new int[lines.length][]; 
		int k;
		for (k = 0; k < lines.length; ++k) {
			String[] fields = GameUtils.split(lines[k], "\t");
			if (fields.length == 5) {
				int data_per_line[] = new int[4];
				data_per_line[0] = Integer.parseInt(fields[1]);
				data_per_line[1] = Integer.parseInt(fields[2]); 
				data_per_line[2] = Integer.parseInt(fields[3]);
				data_per_line[3] = Integer.parseInt(fields[4]);
				charset+=fields[0];
				this.glyphs[k] = data_per_line;  
			}
		}
	}
}
