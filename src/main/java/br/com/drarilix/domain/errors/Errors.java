/*
 * Checked exception that adds nothing beyond what Exception provides.
 */
package br.com.drarilix.domain.errors;

public class Errors extends Exception{	
}
