/*
 * Checked exception whose getMessage always returns the fixed invalid-collection text.
 */
package br.com.drarilix.domain.errors;

public class InvalidCollection extends Exception {
	@Override
	public String getMessage() {
		return "Coleção invalida ou inexistente";
	}
}
