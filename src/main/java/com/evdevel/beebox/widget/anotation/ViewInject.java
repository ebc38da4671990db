package com.evdevel.beebox.widget.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be bound to the view with the given id, after setContentView for an activity
 * and by fieldView(View) for a fragment.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * A view id such as R.id.title; runtime retention lets reflection read it.
	 */
	int id();
}
