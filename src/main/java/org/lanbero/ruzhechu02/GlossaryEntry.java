/*
 * Plain holder for one glossary word: simplified and traditional forms, pinyin and definition; the
 * constructor takes pinyin before traditional.
 */
package org.lanbero.ruzhechu02;

public class GlossaryEntry {
	public String jian;
	public String pinyin;
	public String fan;
	public String def;
	
	public GlossaryEntry() {
	}
	
	public GlossaryEntry(String simp, String pin, String trad, String words) {
		jian   = simp;
		pinyin = pin;
		fan    = trad;
		def    = words;
	}
}
