/*
 * Compares, by reflection, each int constant that a nested class of AppResources shares by name
 * with the same-named nested class of R. Nested classes or fields that R lacks are skipped. The
 * shared count must exceed 200 so that a run matching almost nothing cannot pass. All mismatches
 * are collected first and then checked in one assertion.
 */
package com.evrerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** AppResources keeps the ids the code was written with; aapt must give R the same ones. */
public class ResourceIdsTest {
    @Test
    public void rAndAppResourcesAgreeOnEveryNameBothHold() throws Exception {
        List<String> mismatches = new ArrayList<>();
        int shared = 0;
        for (Class<?> type : AppResources.class.getDeclaredClasses()) {
            Class<?> rType;
            try {
                rType = Class.forName(R.class.getName() + "$" + type.getSimpleName());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field f : type.getDeclaredFields()) {
                Field r;
                try {
                    r = rType.getField(f.getName());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                shared++;
                // aapt v1 keeps type 0x01 for attr: anims keep their entry numbers under type 0x03.
                int expected = type == AppResources.anim.class
                        ? (f.getInt(null) & 0xff00ffff) | 0x00030000 : f.getInt(null);
                // For an anim id such as 0x7f010004, the mask clears the type byte and ORs in
                // 0x03, so R must hold 0x7f030004; every other type is compared unchanged.
                if (r.getInt(null) != expected) {
                    mismatches.add(type.getSimpleName() + "." + f.getName());
                }
            }
        }
        assertTrue("too few shared names: " + shared, shared > 200);
        assertEquals(List.of(), mismatches);
    }
}
