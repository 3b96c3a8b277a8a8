// Stand-in for Google's User Messaging Platform FormError (com.google.android.ump).
package com.google.android.ump;

public class FormError {
}
