/*
 * A checked exception that carries an Intent alongside its message, held in a final field.
 */
package app.ads;

import android.content.Intent;

public class IntentCarryingException extends Exception {
  
  private final Intent intent;
  
  public IntentCarryingException(String message, Intent intent) {
    super(message);
    this.intent = intent;
  }
  
}
