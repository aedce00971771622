/*
 * Empty configuration class with no fields, methods or behaviour.
 */
package br.com.drarilix.configuration;

public class AppConfig {
	
}
