/*
 * Sets up the default FirebaseApp. It reads service-account credentials from a JSON file in the
 * conf folder under the JVM working directory and points the app at a fixed database URL. Calling
 * initializeApp a second time fails in the Firebase library, because the default app already
 * exists.
 */
package br.com.drarilix.configuration;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DatabaseConfig {
	
	private static final String URL_DATABASE = "https://app-database.example";

	private static final String SERVICE_ACCOUNT = System.getProperty("user.dir") + "/conf/appsystechbase-admin.json";

	public static void initializeApp() throws FileNotFoundException, IOException {
		// Opened outside the try block, so a missing file throws FileNotFoundException before any
		// options are built.
		FileInputStream serviceAccount = new FileInputStream(SERVICE_ACCOUNT);

		FirebaseOptions options;
		// Try-with-resources on this effectively final variable closes the stream once the
		// credentials are parsed, even if parsing throws.
		try (serviceAccount) {
			options = new FirebaseOptions.Builder().setCredentials(GoogleCredentials.fromStream(serviceAccount))
					.setDatabaseUrl(URL_DATABASE).build();
		}
		FirebaseApp.initializeApp(options);
	}
}
