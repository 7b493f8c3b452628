/*
 * Exercises myDbAdapter against the SQLite that Robolectric provides, and each test starts on an
 * empty database. The expected strings pin the adapter's formats: getData joins id, name and
 * password with three spaces and ends each row with " \n", while getPhones and gettodo concatenate
 * values with no separator.
 */
package com.garvaria.findmylostphone.lostphone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDbAdapterTest {

    private final myDbAdapter store = new myDbAdapter(RuntimeEnvironment.getApplication());

    @Test
    public void rowsAreStoredReadUpdatedAndDeletedAcrossTables() {
        store.insertData("ann", "pw1");
        store.insertData("bob", "pw2");
        // The adapter assigns ids 1 and 2 in insert order, and bob keeps id 2 after amy is
        // deleted.
        assertEquals("1   ann   pw1 \n2   bob   pw2 \n", store.getData());
        assertEquals("ann \nbob \n", store.getname());
        assertEquals("pw1 \npw2 \n", store.getpw());
        assertEquals(1, store.updateName("ann", "amy"));
        assertEquals(1, store.updatePass("pw2", "pw3"));
        assertEquals(1, store.delete("amy"));
        assertEquals("2   bob   pw3 \n", store.getData());

        store.insertPhone("123");
        store.insertPhone("456");
        assertEquals(1, store.updatephone("123", "789"));
        assertEquals("789456", store.getPhones());

        store.insertInfo("lost");
        // Updates return the count of matched rows, so an old value that is not present gives 0
        // and changes nothing.
        assertEquals(0, store.updateInfo("none", "x"));
        assertEquals(1, store.updateInfo("lost", "found"));
        assertEquals("found", store.getinfo());

        store.insertTODO("call");
        store.insertTODO("text");
        assertEquals(1, store.updatetodo("call", "ring"));
        assertEquals("ringtext", store.gettodo());
    }

    @Test
    public void searchAnswersFoundOrNotAndSearch3GivesTheFirstRow() {
        assertEquals("", store.search3("ann"));
        store.insertData("ann", "pw1");
        store.insertData("bob", "pw2");
        assertEquals(1, store.search("bob"));
        assertEquals(0, store.search("zed"));
        // search3 gives the first row's name and password whatever name is asked, and "" on an
        // empty table.
        assertEquals("annpw1 \n", store.search3("bob"));
    }
}
