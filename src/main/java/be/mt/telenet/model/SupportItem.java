/*
 * Holds two text lines and an image id as public fields, with no behaviour.
 */
package be.mt.telenet.model;

public class SupportItem{

	public String firstLine;
	public String secondLine;

	public int imgId;
}
