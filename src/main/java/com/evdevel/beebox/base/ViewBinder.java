package com.evdevel.beebox.base;

import android.view.View;

import com.evdevel.beebox.widget.anotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Sets every @ViewInject field of the object, up to the framework classes, to the view found by id.
 */
class ViewBinder {

	interface Finder {
		View find(int id);
	}

	static void bind(Object target, Finder finder) {
		// Walks from the object's class up through its superclasses. It stops at framework
		// classes, whose fields are never scanned.
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// An id that is not found sets the field to null.
					field.set(target, finder.find(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
