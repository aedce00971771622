/*
 * Checked exception for datasource failures; the no-arg form uses a default message.
 */
package br.com.drarilix.domain.errors;

public class ErroDatasource extends Exception{
	public ErroDatasource() {
		super("Erro no Datasource");
	}
	public ErroDatasource(String message) {
		super(message);
	}
}
