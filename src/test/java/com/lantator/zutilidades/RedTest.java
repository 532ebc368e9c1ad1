/*
 * Checks the zutilidades download helpers and its two remote ad switches against a local JDK
 * HttpServer started on a free port before each test. The server records every requested path in
 * pedidas and answers from respuestas, or with 404 for unknown paths. The ad-switch methods build
 * their own address and run on a background thread, so llamaAlEditor routes them through the
 * server by making it the HTTP proxy, and then waits for that thread before the test reads the
 * preferences.
 */
package com.lantator.zutilidades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Maps a path to the body the server sends for it. Both collections are concurrent because the
	 * handler runs on the server's threads while the test thread reads them.
	 */
	private final Map<String, byte[]> respuestas = new ConcurrentHashMap<>();
	private final List<String> pedidas = new CopyOnWriteArrayList<>();
	private HttpServer servidor;
	private String base;

	@Before
	public void arrancaServidor() throws IOException {
		// Port 0 lets the system pick a free port; base reads it back after start.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", intercambio -> {
			String ruta = intercambio.getRequestURI().getPath();
			pedidas.add(ruta);
			byte[] cuerpo = respuestas.get(ruta);
			if (cuerpo == null) {
				// A length of -1 sends headers with no body; the download helpers must turn this
				// 404 into an IOException.
				intercambio.sendResponseHeaders(404, -1);
			} else {
				intercambio.sendResponseHeaders(200, cuerpo.length);
				try (OutputStream salida = intercambio.getResponseBody()) {
					salida.write(cuerpo);
				}
			}
			intercambio.close();
		});
		servidor.start();
		base = "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	@After
	public void paraServidor() {
		// The proxy settings from llamaAlEditor are cleared so that later tests connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		servidor.stop(0);
	}

	@Test
	public void descargaTexto() throws IOException {
		respuestas.put("/texto", "hola\nmundo".getBytes("UTF-8"));
		// downloadHtml ends every line with a newline, so a body that lacks a final one gains it;
		// the Context overload returns the same text.
		assertEquals("hola\nmundo\n", zutilidades.downloadHtml(base + "/texto"));
		assertEquals("hola\nmundo\n", zutilidades.downloadHtml(context, base + "/texto"));
		try {
			zutilidades.downloadHtml(base + "/no_existe");
			fail();
		} catch (IOException e) {
			// 404
		}
	}

	@Test
	public void descargaArchivoVersionado() throws IOException {
		// These bytes include 0 and 0xFF, which are not text, so the comparison checks a
		// byte-for-byte copy.
		byte[] mapa = { 'P', 'K', 3, 4, 0, (byte) 0xFF };
		respuestas.put("/mapas/mapa3.zip", mapa);
		File destino = new File(context.getCacheDir(), "descargas");
		destino.mkdirs();
		// The existing file is longer than the download, so any leftover trailing bytes would make
		// the array comparison fail; the download must replace it completely.
		try (FileOutputStream viejo = new FileOutputStream(new File(destino, "mapa3.zip"))) {
			viejo.write("un mapa viejo y más largo".getBytes("UTF-8"));
		}
		// The request goes to base + "/mapas" + "/" + "mapa" + 3 + ".zip", that is
		// /mapas/mapa3.zip, and the file is saved under that name in the destination folder.
		assertTrue(zutilidades.downloadFile(base + "/mapas", "mapa", 3, ".zip", destino.getPath()));
		assertArrayEquals(mapa, Files.readAllBytes(new File(destino, "mapa3.zip").toPath()));
	}

	/** Apunta la dirección fija del código al servidor local, llama y espera al hilo que lanza */
	private void llamaAlEditor(Runnable llamada) throws InterruptedException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
		llamada.run();
		// Threads whose class is nested in zutilidades are taken to be the ones the call started;
		// each gets up to 20 seconds to finish.
		for (Thread hilo : Thread.getAllStackTraces().keySet())
			if (hilo.getClass().getName().startsWith(zutilidades.class.getName() + "$"))
				hilo.join(20000);
	}

	@Test
	public void fuerzaTipoDePublicidad() throws InterruptedException {
		// ForzarTipoPublicidad writes its result to this preferences file, so the test reads from
		// the same one.
		SharedPreferences preferencias = context.getSharedPreferences("", Context.MODE_PRIVATE);
		respuestas.put("/android/forzamos_publicidad_mi_programa.php", "2".getBytes());
		llamaAlEditor(() -> zutilidades.ForzarTipoPublicidad(context, "mi_programa"));
		assertEquals(List.of("/android/forzamos_publicidad_mi_programa.php"), pedidas);
		// A body of "2" leads to PUBLICIDAD_MMEDIA; a body that is not a number, such as an HTML
		// page, sets PUBLICIDAD_ADMOB.
		assertEquals(zutilidades.PUBLICIDAD_MMEDIA, preferencias.getInt(zutilidades.PREFERENCIAS_TIPO_PUBLICIDAD, 0));

		respuestas.put("/android/forzamos_publicidad_mi_programa.php", "<html>".getBytes());
		llamaAlEditor(() -> zutilidades.ForzarTipoPublicidad(context, "mi_programa"));
		assertEquals(zutilidades.PUBLICIDAD_ADMOB, preferencias.getInt(zutilidades.PREFERENCIAS_TIPO_PUBLICIDAD, 0));
	}

	@Test
	public void fuerzaSacarPublicidad() throws InterruptedException {
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(context);
		// The flag key ends in the app's version name, "1.0" in this test setup, so each version
		// keeps its own flag.
		String sacar = zutilidades.PREFERENCIAS_SACAR_PUBLICIDAD + "1.0";
		respuestas.put("/android/forzamos_banner_mi_programa.php", "2".getBytes());
		llamaAlEditor(() -> zutilidades.ForzarSacarPublicidad(context, "mi_programa"));
		assertEquals(List.of("/android/forzamos_banner_mi_programa.php"), pedidas);
		assertTrue(preferencias.getBoolean(sacar, false));
		// The level read from the server, 2, is stored as the last one seen; later calls compare
		// against it.
		assertEquals(2, preferencias.getInt(zutilidades.PREFERENCIAS_ULTIMA_PUBLICIDAD, 0));

		// Un nivel que no supera al guardado no cambia nada
		preferencias.edit().putBoolean(sacar, false).commit();
		llamaAlEditor(() -> zutilidades.ForzarSacarPublicidad(context, "mi_programa"));
		// The server is still asked on every call, so pedidas grows to 2 even when nothing
		// changes.
		assertEquals(2, pedidas.size());
		assertFalse(preferencias.getBoolean(sacar, false));
		assertEquals(2, preferencias.getInt(zutilidades.PREFERENCIAS_ULTIMA_PUBLICIDAD, 0));
	}
}
