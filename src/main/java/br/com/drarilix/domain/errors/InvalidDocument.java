/*
 * Checked exception for a missing or invalid document; the no-arg form supplies a default message.
 */
package br.com.drarilix.domain.errors;

public class InvalidDocument extends Exception{	
	public InvalidDocument() {
		super("Documento invalido ou inexistente");
	}
	public InvalidDocument(String message) {
		super(message);
	}
	@Override
	 public String getMessage() {
		return super.getMessage();
	}
}
