/*
 * Runs Robolectric tests of the zutilidades device helpers: the app's version name and code, app
 * folders under external storage, recursive deletion, a stored interstitial counter, the device id
 * and the connectivity check. Each test uses the application context from RuntimeEnvironment. The
 * counter test expects a fresh store, because its first read must give 0.
 */
package com.lantator.zutilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DispositivoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void versionDeLaAplicacion() {
		assertEquals("1.0", zutilidades.VersionAplicacion(context));
		assertEquals(1, zutilidades.VersionCode(context));
		// A context with a package name that no installed package has makes both version calls
		// fall back to "0.0" and 0 instead of failing.
		Context desconocido = new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "com.lantator.noexiste";
			}
		};
		assertEquals("0.0", zutilidades.VersionAplicacion(desconocido));
		assertEquals(0, zutilidades.VersionCode(desconocido));
	}

	@Test
	public void directoriosDeLaAplicacion() {
		// The folder is created under external storage in apps_data and returned with a trailing
		// slash; asking again for an existing folder returns the same path.
		String base = zutilidades.InicializaDirectorioAplicacion("mi_app");
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apps_data/mi_app/", base);
		assertTrue(new File(base).isDirectory());
		// Ya existe
		assertEquals(base, zutilidades.InicializaDirectorioAplicacion("mi_app"));
		// The two-argument form adds "/mapas/" to a base that already ends in a slash, so the
		// expected path holds a double slash.
		String mapas = zutilidades.InicializaDirectorioAplicacion(base, "mapas");
		assertEquals(base + "/mapas/", mapas);
		assertTrue(new File(mapas).isDirectory());
	}

	@Test
	public void borraDirectorioRecursivo() throws Exception {
		File raiz = new File(context.getFilesDir(), "raiz");
		File hoja = new File(raiz, "a/b");
		assertTrue(hoja.mkdirs());
		new FileOutputStream(new File(hoja, "f.txt")).close();
		new FileOutputStream(new File(raiz, "g.txt")).close();
		File suelto = new File(context.getFilesDir(), "suelto.txt");
		new FileOutputStream(suelto).close();

		// raiz holds a/b/f.txt and g.txt, and the assertion requires raiz itself to be gone, so
		// the contents must be removed before each folder.
		zutilidades.DeleteRecursive(raiz);
		// A plain file passed on its own survives; files are only deleted as the contents of a
		// folder being removed.
		zutilidades.DeleteRecursive(suelto);
		assertFalse(raiz.exists());
		assertTrue(suelto.exists());
	}

	@Test
	public void contadorDeInterstitials() {
		assertEquals(0, zutilidades.GetNumeroInterstitials(context));
		assertEquals(1, zutilidades.IncrementaNumeroInterstitials(context));
		assertEquals(2, zutilidades.IncrementaNumeroInterstitials(context));
		// Each call returns the new value, and the counter never goes below 0: after two
		// increments, a third decrement still gives 0.
		assertEquals(1, zutilidades.DecrementaNumeroInterstitials(context));
		assertEquals(0, zutilidades.DecrementaNumeroInterstitials(context));
		assertEquals(0, zutilidades.DecrementaNumeroInterstitials(context));
		assertEquals(0, zutilidades.GetNumeroInterstitials(context));
	}

	@Test
	public void identificadorDelDispositivo() {
		// With no telephony id, GetImei returns the Android secure id; once the telephony manager
		// reports a device id, that id is used instead.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", zutilidades.GetImei(context));
		ShadowTelephonyManager telefono = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		telefono.setDeviceId("356938035643809");
		assertEquals("356938035643809", zutilidades.GetImei(context));
		// Sin permiso para leer el teléfono, como en Android 10 y siguientes
		telefono.setReadPhoneStatePermission(false);
		assertEquals("a1b2c3", zutilidades.GetImei(context));
	}

	@Test
	public void hayInternet() {
		assertTrue(zutilidades.HayInternet(context));
		// Robolectric supplies an active network by default; clearing it makes HayInternet false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(zutilidades.HayInternet(context));
	}
}
