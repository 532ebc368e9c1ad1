/*
 * Checks the general zutilidades helpers: debug logging filtered by level and mode, date and time
 * formatting from Unix seconds, stream reading, dp/px conversion, and formatting of numbers, hex,
 * NFC URI prefixes, hashes and coordinates, plus the choice between two locations. Tests that
 * depend on the default time zone or locale set it and restore it in finally, so later tests are
 * unaffected.
 */
package com.lantator.zutilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

	@Test
	public void debugSoloConNivelOModoCero() {
		ShadowLog.clear();
		// Debug logs and returns true when the level or the mode is 0, and logs nothing for a
		// nonzero level with mode 10. Every entry goes out at Log.DEBUG; the tag starts with the
		// level name padded to eight characters, and the message shows the mode as eight hex
		// digits, 10 as 0x0000000a.
		assertTrue(zutilidades.Debug(zutilidades.DEBUG_WARNING, 0, "t", "hola"));
		assertTrue(zutilidades.Debug(0, 10, "t", "adios"));
		assertFalse(zutilidades.Debug(zutilidades.DEBUG_ERROR, 10, "t", "nada"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		assertEquals(2, logs.size());
		assertEquals(Log.DEBUG, logs.get(0).type);
		assertTrue(logs.get(0).tag.startsWith("WARNING "));
		assertEquals("-N: 0x00000000 - hola", logs.get(0).msg);
		assertTrue(logs.get(1).tag.startsWith("DEBUG   "));
		assertEquals("-N: 0x0000000a - adios", logs.get(1).msg);
	}

	@Test
	public void fechasYHoras() {
		TimeZone zona = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// 1700000000 seconds is 14/11/2023 22:13:20 in UTC. The int overloads must agree with
			// the long ones, and 1700000000 × 1000 is beyond the int range, so any scaling to
			// milliseconds has to be done in long.
			assertEquals("14/11/2023", zutilidades.SacaFecha(1700000000));
			assertEquals("14/11/2023", zutilidades.SacaFecha(1700000000L));
			assertEquals("14/11/2023 22:13:20", zutilidades.SacaFechaHora(1700000000));
			assertEquals("14/11/2023 22:13:20", zutilidades.SacaFechaHora(1700000000L));
			assertEquals("22:13:20", zutilidades.SacaHora(1700000000));
		} finally {
			TimeZone.setDefault(zona);
		}
		long antes = System.currentTimeMillis();
		long milis = zutilidades.GetTimeMilis();
		long segundos = zutilidades.GetTime();
		assertTrue(milis >= antes && milis <= System.currentTimeMillis());
		// The two clocks are read a moment apart, so a second boundary may fall between them; the
		// test allows a difference of one second.
		assertTrue(Math.abs(segundos - milis / 1000) <= 1);
	}

	@Test
	public void leeStreams() throws Exception {
		// readIt adds a newline after every line, the last one included. For readItOLD the length
		// 3 matches the characters of "año", which takes 4 bytes in UTF-8, so its limit counts
		// decoded characters.
		assertEquals("uno\ndos\n", zutilidades.readIt(new ByteArrayInputStream("uno\ndos".getBytes("UTF-8"))));
		assertEquals("año", zutilidades.readItOLD(new ByteArrayInputStream("año".getBytes("UTF-8")), 3));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpYPx() {
		// hdpi means a density of 1.5: 50 dp is 75 px and back again, while 1 px is about 0.67 dp,
		// which truncates to 0.
		assertEquals(75, zutilidades.DpToPx(50));
		assertEquals(50, zutilidades.PxToDp(75));
		assertEquals(0, zutilidades.PxToDp(1));
	}

	@Test
	public void dosDecimales() {
		Locale local = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			// Locale.US fixes the decimal point as "."; 3.14159 is printed with two decimals as
			// 3.14.
			assertEquals("3.14", zutilidades.ImprimeDosDecimales(3.14159f));
		} finally {
			Locale.setDefault(local);
		}
	}

	@Test
	public void bytesEnHexadecimal() {
		// Each byte becomes two uppercase digits with leading zeros kept, so 0 gives "00" and 0x0A
		// gives "0A"; an empty array gives an empty string and null gives null.
		assertEquals("000AAF7F", zutilidades.ByteArrayToHex(new byte[] { 0, 0x0A, (byte) 0xAF, 0x7F }));
		assertEquals("", zutilidades.ByteArrayToHex(new byte[0]));
		assertNull(zutilidades.ByteArrayToHex(null));
	}

	@Test
	public void prefijosNdef() {
		// Only codes 0 to 35 map to a prefix, 0 to none at all; 36 and negative bytes such as -1
		// give null.
		assertEquals("", zutilidades.convertUriPrefix((byte) 0));
		assertEquals("http://www.", zutilidades.convertUriPrefix((byte) 1));
		assertEquals("urn:nfc:", zutilidades.convertUriPrefix((byte) 35));
		assertNull(zutilidades.convertUriPrefix((byte) 36));
		assertNull(zutilidades.convertUriPrefix((byte) -1));
	}

	@Test
	public void hashes() {
		// The results are lowercase hex, 32 digits for getHashFromString and 128 for
		// getSHA2FromString, compared with known digests of "abc"; null and empty input give null
		// rather than a digest of nothing.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", zutilidades.getHashFromString("abc"));
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				zutilidades.getSHA2FromString("abc"));
		assertNull(zutilidades.getHashFromString(null));
		assertNull(zutilidades.getHashFromString(""));
		assertNull(zutilidades.getSHA2FromString(""));
	}

	@Test
	public void coordenadas() {
		// 40 + 33/64 grados: 30,9375 minutos, 56,25 segundos
		assertEquals("40\u00B0 30' 56'' N", zutilidades.ImprimeLatitud(40.515625));
		assertEquals("40\u00B0 30' 56'' S", zutilidades.ImprimeLatitud(-40.515625));
		// Negative values keep their magnitude and only change the letter to S or W; seconds are
		// truncated, 56.25 to 56, and the Debug variants leave out the degree sign.
		assertEquals("3\u00B0 15' 0'' W", zutilidades.ImprimeLongitud(-3.25));
		assertEquals("3\u00B0 15' 0'' E", zutilidades.ImprimeLongitud(3.25));
		assertEquals("40 30' 56'' S", zutilidades.ImprimeLatitudDebug(-40.515625));
		assertEquals("3 15' 0'' E", zutilidades.ImprimeLongitudDebug(3.25));
	}

	/**
	 * isBetterLocation only looks at the provider, the time in milliseconds and the accuracy in
	 * metres set here.
	 */
	private static Location localizacion(String proveedor, long tiempo, float precision) {
		Location location = new Location(proveedor);
		location.setTime(tiempo);
		location.setAccuracy(precision);
		return location;
	}

	@Test
	public void mejorLocalizacion() {
		Location actual = localizacion("gps", 100000, 50);
		// Any location beats null. With a 60-second window, 161000 ms is 61 s newer than 100000
		// and wins even at accuracy 900, while 39000 is 61 s older and loses even at accuracy 1.
		assertTrue(zutilidades.isBetterLocation(actual, null, 60));
		// Mucho más nueva o mucho más antigua que 60 segundos
		assertTrue(zutilidades.isBetterLocation(localizacion("gps", 161000, 900), actual, 60));
		assertFalse(zutilidades.isBetterLocation(localizacion("gps", 39000, 1), actual, 60));
		// Más precisa, aunque sea algo más antigua
		assertTrue(zutilidades.isBetterLocation(localizacion("network", 90000, 10), actual, 60));
		// Más nueva e igual de precisa
		assertTrue(zutilidades.isBetterLocation(localizacion("network", 110000, 50), actual, 60));
		// Más nueva y algo menos precisa: solo si viene del mismo proveedor
		assertTrue(zutilidades.isBetterLocation(localizacion("gps", 110000, 150), actual, 60));
		// Accuracy 150 against 50 is 100 worse, which is accepted only from the same provider; 300
		// is 250 worse and fails even from gps, so the "much less accurate" cutoff lies between
		// 100 and 250.
		assertFalse(zutilidades.isBetterLocation(localizacion("network", 110000, 150), actual, 60));
		// Más nueva pero mucho menos precisa
		assertFalse(zutilidades.isBetterLocation(localizacion("gps", 110000, 300), actual, 60));
		// Más antigua y menos precisa
		assertFalse(zutilidades.isBetterLocation(localizacion("gps", 90000, 60), actual, 60));
	}
}
