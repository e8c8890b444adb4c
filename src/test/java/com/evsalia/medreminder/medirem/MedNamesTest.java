/*
 * Tests the two screens that edit the stored medication names, addALL and startSplash, and reads
 * back the "medlist" JSON array they save. In addALL the button appends each name after the seeded
 * ones and a swipe removes a row before saving. startSplash will not finish while its list is
 * empty.
 */
package com.evsalia.medreminder.medirem;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MedNamesTest
{
    @Test
    public void addAllAddsByButtonAndNextRemovesBySwipeAndSaves() throws Exception
    {
        // One seeded name shows first, so additions come after it.
        Saved.list("medlist", "Aspirin");
        addALL activity = Robolectric.buildActivity(addALL.class).setup().get();
        EditText name = activity.findViewById(R.id.editTextName);
        RecyclerView list = activity.findViewById(R.id.allList);

        name.setText("Ibuprofen");
        activity.findViewById(R.id.buttonADD).performClick();
        name.setText("Paracetamol");
        // IME_ACTION_NEXT adds nothing by itself: Paracetamol is added once, by the button press
        // that follows.
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        activity.findViewById(R.id.buttonADD).performClick();
        assertEquals(Arrays.asList("Aspirin", "Ibuprofen", "Paracetamol"), Saved.rows(list));
        // Each add clears the input field.
        assertEquals("", name.getText().toString());

        // Swiping row 0 drops Aspirin, then saveText writes the remaining two names to "medlist"
        // and finishes.
        Saved.swipe(list, 0);
        assertEquals(Arrays.asList("Ibuprofen", "Paracetamol"), Saved.rows(list));
        activity.findViewById(R.id.saveText).performClick();
        assertEquals(Arrays.asList("Ibuprofen", "Paracetamol"), Saved.list("medlist"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameEntryNeedsOneNameThenStoresThem()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), startSplash.class);
        // Requires the manifest to declare startSplash, so the intent resolves.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        startSplash activity = Robolectric.buildActivity(startSplash.class, intent).setup().get();
        // Adding with an empty field leaves the list empty, so finishing shows a toast, leaves
        // "medlist" unset and keeps the screen open.
        activity.findViewById(R.id.addInput).performClick();
        activity.findViewById(R.id.finishALL).performClick();
        assertEquals("Enter your meds first :)", ShadowToast.getTextOfLatestToast());
        assertFalse(Saved.prefs().contains("medlist"));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.medInput)).setText("Aspirin");
        activity.findViewById(R.id.addInput).performClick();
        // One name in the list is enough for finishALL to store it and close.
        assertEquals(1, ((ListView) activity.findViewById(R.id.medInputList)).getAdapter().getCount());
        activity.findViewById(R.id.finishALL).performClick();
        assertEquals(Arrays.asList("Aspirin"), Saved.list("medlist"));
        assertTrue(activity.isFinishing());
    }
}
