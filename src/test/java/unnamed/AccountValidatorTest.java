package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountValidatorTest {

    /**
     * The registry and profile screens pass the trimmed field text; an IBAN typed in groups or in
     * lower case is accepted.
     */
    @Test
    public void acceptsIbanAsTyped() {
        assertTrue(AccountValidator.isValidIban("ES91 2100 0418 4502 0005 1332"));
        assertTrue(AccountValidator.isValidIban("es9121000418450200051332"));
        assertTrue(AccountValidator.isValidIban("GB82 WEST 1234 5698 7654 32"));
    }

    @Test
    public void rejectsWrongChecksumAndBadFormat() {
        // One digit changed
        assertFalse(AccountValidator.isValidIban("ES91 2100 0418 4502 0005 1333"));
        // Too short, no country code, a stray character
        assertFalse(AccountValidator.isValidIban("ES91 2100"));
        assertFalse(AccountValidator.isValidIban("9121000418450200051332"));
        assertFalse(AccountValidator.isValidIban("ES91 2100 0418 4502 0005 133-"));
    }
}
