// Part of the missing com.michael library: the ajax callback type BaseModel hands to BeeQuery.
package com.michael.framework;

import com.androidquery.callback.AjaxCallback;

/**
 * Adds nothing to AjaxCallback; BeeQuery.post uses only its url and its callback method.
 */
public class BeeCallback<T> extends AjaxCallback<T> {

}
