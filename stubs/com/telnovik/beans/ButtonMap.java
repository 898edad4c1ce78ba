// Stand-in for the framework's button map: rectangular regions read from a plain text map file.
package com.telnovik.beans;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Maps the points of a width x height area to button numbers.
 * The map file has one region a line, "button x y width height", whole numbers separated by
 * blanks; blank lines and lines starting with # are ignored.
 */
public class ButtonMap {
	private int width = 0;
	private int height = 0;
	/**
	 * One int[] {button, x, y, width, height} per region, in file order.
	 */
	private Vector regions = new Vector();

	/**
	 * @param map the map file's bytes.
	 * @param width the width of the mapped area.
	 * @param height the height of the mapped area.
	 * @throws IllegalArgumentException when the map is null or cannot be parsed.
	 */
	public ButtonMap(byte[] map, int width, int height) {
		if(map == null) {
			throw new IllegalArgumentException("no button map");
		}
		this.width = width;
		this.height = height;

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(map), "ISO-8859-1"));
			String line = null;
			int nr = 0;

			while((line = in.readLine()) != null) {
				nr++;
				line = line.trim();
				if(line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line);
				if(st.countTokens() != 5) {
					throw new IllegalArgumentException("button map line " + nr + ": five numbers expected");
				}
				int[] region = new int[5];
				for(int i = 0; i < 5; i++) {
					try {
						region[i] = Integer.parseInt(st.nextToken());
					} catch(NumberFormatException e) {
						throw new IllegalArgumentException("button map line " + nr + ": not a whole number");
					}
				}
				regions.addElement(region);
			}
		} catch(IOException e) {
			throw new IllegalArgumentException("button map unreadable: " + e.getMessage());
		}
	}

	/**
	 * @return the number of the first region holding the point, 0 elsewhere and outside the area.
	 */
	public int getPixel(int x, int y) {
		if(x < 0 || y < 0 || x >= width || y >= height) {
			return 0;
		}
		for(int i = 0; i < regions.size(); i++) {
			int[] r = (int[])regions.elementAt(i);
			if(x >= r[1] && x < r[1] + r[3] && y >= r[2] && y < r[2] + r[4]) {
				return r[0];
			}
		}
		return 0;
	}
}
