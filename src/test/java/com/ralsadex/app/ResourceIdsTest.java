/*
 * Checks that the ids written by hand in R agree with the resource table that Robolectric loads,
 * in both directions. For every static int field of each R inner class except styleable, it looks
 * the id up by name and the name up by id. A field that neither lookup finds is skipped as not
 * written. Any other field must match on id, type and name.
 */
package com.ralsadex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R.java and the resource apk that aapt builds agree on every written resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void handWrittenIdsMatchResourceApk() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Resources res = context.getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			String typeName = type.getSimpleName();
			// The styleable class is skipped as a whole.
			if (typeName.equals("styleable")) {
				continue;
			}
			for (Field field : type.getDeclaredFields()) {
				// Only static int fields are ids; any other field in an inner class is passed
				// over.
				if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
					continue;
				}
				int id = field.getInt(null);
				int byName = res.getIdentifier(field.getName(), typeName, context.getPackageName());
				String nameOnId;
				try {
					// Field names use underscores where resource names may have dots, so "a.b" is
					// compared as "a_b".
					nameOnId = res.getResourceEntryName(id).replace('.', '_');
					assertEquals("type on " + Integer.toHexString(id), typeName, res.getResourceTypeName(id));
				} catch (Resources.NotFoundException unwritten) {
					nameOnId = null;
				}
				if (byName == 0 && nameOnId == null) {
					continue; // not written
				}
				// A resource that is found only one way fails here: either the name lookup gives
				// 0, or the id-to-name lookup gave null.
				assertEquals(typeName + "/" + field.getName(), id, byName);
				assertEquals(typeName + "/" + field.getName(), field.getName(), nameOnId);
				checked++;
			}
		}
		// Fails if every field was skipped, so the test cannot pass while checking nothing.
		assertTrue(checked > 0);
	}
}
