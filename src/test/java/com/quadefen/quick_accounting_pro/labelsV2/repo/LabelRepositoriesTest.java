/*
 * Saves a one-element template through LabelTemplateV2Repository, reads it back by id and lists
 * it. It then checks that an empty id gives null and that export writes a file named from the
 * template's name and id.
 */
package com.quadefen.quick_accounting_pro.labelsV2.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelElementV2;
import com.quadefen.quick_accounting_pro.labelsV2.model.LabelTemplateV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LabelRepositoriesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void templateRoundTripListAndExport() throws Exception {
        LabelTemplateV2Repository repo = new LabelTemplateV2Repository(context);
        LabelTemplateV2 template = new LabelTemplateV2();
        template.name = "Shelf label";
        template.labelWidthMm = 40f;
        LabelElementV2 text = new LabelElementV2();
        text.customText = "Milk";
        template.elements.add(text);
        repo.saveTemplate(template);

        // Name, width and the element's custom text must all survive the round trip through
        // storage.
        LabelTemplateV2 read = repo.getTemplate(template.id);
        assertEquals("Shelf label", read.name);
        assertEquals(40f, read.labelWidthMm, 0f);
        assertEquals("Milk", read.elements.get(0).customText);
        assertEquals(1, repo.listTemplates().size());
        // An unknown (empty) id yields null rather than an exception.
        assertNull(repo.getTemplate(""));

        File exported = repo.exportTemplate(template);
        // The space in "Shelf label" becomes an underscore, followed by the first 8 characters of
        // the id and .json.
        assertEquals("Shelf_label_" + template.id.substring(0, 8) + ".json", exported.getName());
        assertTrue(exported.exists());
    }
}
