/*
 * Checks IabResult's rules. A null or blank message becomes the response description, and any
 * other message gets " (response: <description>)" appended.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lotus.lotus.util.IabHelper;
import lotus.lotus.util.IabResult;

import org.junit.Test;

public class IabResultTest extends AppHost {

    @Test
    public void messageAndSuccessRules() {
        assertEquals(IabHelper.getResponseDesc(3), new IabResult(3, null).getMessage());
        assertEquals(IabHelper.getResponseDesc(1), new IabResult(1, " \t").getMessage());
        assertEquals("Sin red (response: " + IabHelper.getResponseDesc(6) + ")", new IabResult(6, "Sin red").getMessage());
        assertTrue(new IabResult(0, "ok").isSuccess());
        // Codes 1, 7 and -1002 must all count as failure, with isSuccess and isFailure agreeing,
        // while code 0 succeeds.
        for (int code : new int[]{1, 7, -1002}) {
            IabResult failed = new IabResult(code, "x");
            assertFalse(failed.isSuccess());
            assertTrue(failed.isFailure());
        }
    }
}
