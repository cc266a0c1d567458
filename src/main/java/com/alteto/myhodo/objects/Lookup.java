/*
 * Pairs display text with an id and an int selected mark, with toString returning only the text.
 * Unlike the other classes here, it is not Serializable and its fields are public.
 */
package com.alteto.myhodo.objects;

public class Lookup
{
	public String text;
	public String id;
	public int selected;
	public Lookup(String stringPart, String tagPart, int sel)
    {
		text = stringPart;
		id = tagPart;
		selected = sel;
    }
	/**
	 * The two-argument form leaves selected at 0.
	 */
	public Lookup(String stringPart, String tagPart)
	{
		text = stringPart;
		id = tagPart;
		selected = 0;
	}
	
    /**
     * Any code that renders the object through toString shows the text, not the id; a null text
     * gives null.
     */
    @Override
    public String toString()
    {
        return text;
    }
}
