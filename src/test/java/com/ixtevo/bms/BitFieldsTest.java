/*
 * Checks writing and reading a bit field that spans two registers.
 */
package com.ixtevo.bms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixtevo.bms.app.MyCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bit fields that every read and write of a room's register block rests on. */
@RunWith(RobolectricTestRunner.class)
public class BitFieldsTest {

    @Test
    public void fieldAcrossARegisterBoundaryKeepsTheOtherBits() {
        // Bit n lives in register n / 16 at bit n % 16, and the string is written most significant
        // first. For field 14 to 17 with "1011", bits 15 and 14 get 1 and 1, so 0x0FFF becomes
        // 0xCFFF. Bits 17 and 16 land in register 1 as bits 1 and 0, giving 1 and 0, so 0xFF00
        // becomes 0xFF02. The third register is untouched.
        short[] registers = {(short) 0x0FFF, (short) 0xFF00, 0x1234};
        MyCode.writeBitsStringInRegister(14, 4, "1011", registers);
        assertArrayEquals(new short[]{(short) 0xCFFF, (short) 0xFF02, 0x1234}, registers);
        assertEquals("1011", MyCode.readBitsStringInRegister(14, 4, registers));
        assertEquals("1", MyCode.readBitsStringInRegister(15, 1, registers));
        assertEquals("1111111100000010", MyCode.readBitsStringInRegister(16, 16, registers));
    }
}
