package com.im;

/**
 * Only declared as a field type (Tab4Fragment); no member is used.
 */
public class SessionManager {
}
