/*
 * Checks the zutilidades image helpers: reading a photo's rotation from a MediaStore-like provider
 * or from EXIF, and decoding files, assets and URIs scaled down to a requested size and turned by
 * their EXIF orientation. A fake content provider answers orientation queries. The foto helper
 * writes 400x300 JPEGs into the cache folder and can tag their EXIF orientation.
 */
package com.lantator.zutilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagenesTest {

	/** Una tabla de MediaStore con una fila de orientación 90 en /1 y ninguna en /2 */
	public static class Fotos extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
			// The cursor uses the caller's projection as its columns, so the single value 90 lands
			// in whatever column getOrientation asks for; any id other than 1 gets an empty
			// cursor, which getOrientation reports as -1.
			MatrixCursor cursor = new MatrixCursor(columnas);
			if (uri.getLastPathSegment().equals("1"))
				cursor.addRow(new Object[] { 90 });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] argumentos) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
			return 0;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/** Una foto de 400x300, con la orientación EXIF dada si no es null */
	private String foto(String nombre, Integer orientacion) throws Exception {
		File archivo = new File(context.getCacheDir(), nombre);
		FileOutputStream salida = new FileOutputStream(archivo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
		salida.close();
		if (orientacion != null) {
			ExifInterface exif = new ExifInterface(archivo.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientacion));
			exif.saveAttributes();
		}
		return archivo.getAbsolutePath();
	}

	@Test
	public void orientacionDeLaFoto() throws Exception {
		Robolectric.setupContentProvider(Fotos.class, "fotos");
		assertEquals(90, zutilidades.getOrientation(context, Uri.parse("content://fotos/1")));
		assertEquals(-1, zutilidades.getOrientation(context, Uri.parse("content://fotos/2")));

		String girada = foto("girada.jpg", ExifInterface.ORIENTATION_ROTATE_270);
		String sin_exif = foto("sin_exif.jpg", null);
		// The ORIENTATION_ROTATE_270 tag must come back as 270 degrees; a file with no tag gives
		// 0, unlike the provider's -1 for a missing row.
		assertEquals(270, zutilidades.getCameraPhotoOrientation(context, Uri.fromFile(new File(girada)), girada));
		assertEquals(0, zutilidades.getCameraPhotoOrientation(context, Uri.fromFile(new File(sin_exif)), sin_exif));
	}

	@Test
	public void decodificaReducida() throws Exception {
		String path = foto("foto.jpg", null);
		// A 400x300 photo asked for at 100 decodes to 200x150, a half, and at 400 it keeps its
		// full width; decodeFileSD2 at 70 gives 100x75, a quarter.
		Bitmap imagen = zutilidades.decodeFileSD(context, path, 100);
		assertEquals(200, imagen.getWidth());
		assertEquals(150, imagen.getHeight());
		imagen = zutilidades.decodeFileSD(context, path, 400);
		assertEquals(400, imagen.getWidth());
		imagen = zutilidades.decodeFileSD2(context, path, 70);
		assertEquals(100, imagen.getWidth());
		assertEquals(75, imagen.getHeight());

		// imagen.png comes from the test assets and decodes 16 wide at 16; a missing asset gives
		// null rather than an exception.
		imagen = zutilidades.decodeAsset(context, "imagen.png", 16);
		assertEquals(16, imagen.getWidth());
		assertNull(zutilidades.decodeAsset(context, "no_existe.png", 16));
	}

	@Test
	public void decodificaUriGirada() throws Exception {
		String path = foto("uri.jpg", ExifInterface.ORIENTATION_ROTATE_90);
		Uri uri = Uri.fromFile(new File(path));
		// The 90-degree tag swaps the sides: 400x300 at 100 decodes to 200x150 and is then turned
		// to 150x200.
		Bitmap imagen = zutilidades.decodeUri(context, uri, 100, path);
		assertEquals(150, imagen.getWidth());
		assertEquals(200, imagen.getHeight());
		// Sin ruta no hay EXIF que leer
		imagen = zutilidades.decodeUri(context, uri, 100, null);
		assertEquals(200, imagen.getWidth());
	}
}
