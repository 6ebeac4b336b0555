/*
 * Holds a binding's owning interpreter, its kind byte and string value.
 */
package com.app.game;

final class Binding 
{
	final ScriptInterpreter owner;
	public byte kind;
	public String value;
	
	public Binding(ScriptInterpreter hand, int kind) 
	{
		owner=hand;
		this.kind=(byte)kind;
	}
}
