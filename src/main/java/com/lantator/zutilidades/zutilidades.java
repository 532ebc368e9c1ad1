/*
 * Static helpers for an Android app: debug logging, app version lookup, formatting of Unix-second
 * times, directory creation, bitmap decoding shrunk by powers of two and turned upright from media
 * store or EXIF data, HTTP text and file download, ad creation and interstitial pacing, hashing,
 * hex output, device id, connectivity checks, coordinate formatting and location comparison.
 * Shared state lives in SharedPreferences. It holds an interstitial counter that
 * SacaInterstitialSiToca reads and the Incrementa and Decrementa helpers rewrite. It also holds ad
 * settings written later by background threads in ForzarSacarPublicidad and ForzarTipoPublicidad.
 * Interstitials come from the CreaPublicidad methods and are shown through a Publicidad holder, so
 * one must be created and loaded before a later call can show it.
 */
package com.lantator.zutilidades;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

/**
 * Holds only static members and is never instantiated by the shown code; every method takes what
 * it needs (Context, Activity, streams, paths) as arguments.
 */
public class zutilidades {

	public static final String TAG = "Z-Utilidades";

	// Posibilidades de publicidad
	public static final int PUBLICIDAD_ADMOB = 1;
	/**
	 * Compared with Publicidad.tipo_publicidad; in SacaInterstitial and SacaInterstitialSiToca any
	 * value other than 2 takes the default branch, which uses the Google Mobile Ads interstitial.
	 */
	public static final int PUBLICIDAD_MMEDIA = 2;

	/**
	 * Uppercase digit table indexed by nibble in ByteArrayToHex; convertToHex builds lowercase
	 * digits on its own instead of using this table.
	 */
	static final String HEXES = "0123456789ABCDEF";
	
	// Activity
	public static final int ACTIVITY_MAIN = 1;
	
	// Debug
	public static final int DEBUG_DEBUG = 1;
	/**
	 * Mode values picked apart by the switch in Debug to choose the tag label; any value outside 1
	 * to 4 is labelled as DEBUG.
	 */
	public static final int DEBUG_ERROR = 2;
	public static final int DEBUG_WARNING = 3;
	public static final int DEBUG_INFO = 4;
	
	// Codigos de escape
	public static final String CHAR_GRADOS = "\u00B0";
	
	// Shared Preferences de la aplicación
	public static String PREFERENCIAS_SACAR_PUBLICIDAD = "preferencias_sacar_publicidad_";
	/**
	 * These keys are not final, so they can be reassigned at run time. ForzarSacarPublicidad
	 * appends the version name to PREFERENCIAS_SACAR_PUBLICIDAD, which makes that flag separate
	 * for each app version, while the other keys are used as they stand.
	 */
	public static String PREFERENCIAS_ULTIMA_PUBLICIDAD = "preferencias_ultima_publicidad_";
	public static String PREFERENCIAS_TIPO_PUBLICIDAD = "preferencias_tipo_publicidad_";
	public static String PREFERENCIAS_NUMERO_APERTURAS_APLICACION = "preferencias_numero_aperturas_aplicacion";
	/**
	 * Key of the interstitial counter shared by IncrementaNumeroInterstitials,
	 * DecrementaNumeroInterstitials, GetNumeroInterstitials and SacaInterstitialSiToca.
	 */
	public static String PREFERENCIAS_NUMERO_INTERSTITIAL = "preferencias_numero_interstitial";
	
	
	// Prepara el banner
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	/**
	 * Widths and heights are in dp; canFit converts them to pixels for the current screen before
	 * comparing.
	 */
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	
	// Cada cuántas veces se saca un interstitial por defecto
	public static final int DEFAULT_PERIODO_INTERSTITIALS = 5;
	
	
	/**
	 * Logs only when level or mode is 0 and returns whether it logged. Example: mode 2, level 0
	 * gives a tag like "ERROR   dd/MM/yyyy HH:mm:ss.123     <TAG>" and the text "-N: 0x00000000 -
	 * message". Every entry goes through Log.d whatever the mode.
	 */
	public static boolean Debug(int mode, int level, String TAG, String message) {
		boolean saca_debug = false;
		if (level==0 || mode == 0)
			saca_debug = true;
					
		if (saca_debug) {
			long milis = System.currentTimeMillis();
			// Seconds are cast to int to fit SacaFechaHora(int); the cast only holds values up to
			// 2147483647 seconds and wraps beyond that.
			String fecha = zutilidades.SacaFechaHora((int) (milis / 1000));
			   
			String tag_str;
			switch (mode) {
			  case DEBUG_DEBUG:
				  tag_str = "DEBUG   ";
				  break;
			  case DEBUG_ERROR:
				  tag_str = "ERROR   ";
				  break;
			  case DEBUG_INFO:
				  tag_str = "INFO    ";
				  break;
			  case DEBUG_WARNING:
				  tag_str = "WARNING ";
				  break;
			  default:
				  tag_str = "DEBUG   ";
				  break;
			}
			// The millisecond part is not zero-padded, so 5 ms prints as ".5" and not ".005".
			tag_str += fecha+"."+milis%1000+"     "+TAG;
			   
			Formatter formatter = new Formatter();
			
			// Level is printed as eight hex digits, e.g. level 255 becomes 0x000000ff.
			Log.d(tag_str, "-N: "+ formatter.format("0x%08x", level)+" - "+message);
		}
		return saca_debug;
	}	
	
	/**
	 * Returns the versionName from the package manager, or "0.0" when the package lookup fails.
	 */
	public static String VersionAplicacion(Context mcontext) {
    	String version = "0.0";
        try {
			version = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return version;
	}
    
	/**
	 * Returns the integer versionCode, or 0 when the package lookup fails.
	 */
	public static int VersionCode(Context mcontext) {
    	int version = 0;
        try {
        	version = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return version;
	}
	
    /**
     * Builds "<external storage>/apps_data/<base_dir>/" with a trailing slash and creates any
     * missing parent folders. The mkdirs result is ignored, so the path is returned even if
     * creation failed.
     */
    public static String InicializaDirectorioAplicacion(String base_dir){
    	String base_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/apps_data/"+base_dir+"/";        	
        File dir = new File(base_path);
        dir.mkdirs();
        return base_path;
    }
	
    /**
     * Joins base_dir and new_dir with slashes and creates the folders; a base_dir already ending
     * in "/" yields a doubled slash in the returned string.
     */
    public static String InicializaDirectorioAplicacion(String base_dir, String new_dir){
    	String base_path = base_dir+"/"+new_dir+"/";        	
        File dir = new File(base_path);
        dir.mkdirs();
        return base_path;
    }
    
	/**
	 * Whole seconds since the epoch, truncated, matching the unit the SacaFecha and SacaHora
	 * helpers expect.
	 */
	public static long GetTime() {
		long segundos = (System.currentTimeMillis() /1000);
		return segundos;
	}
	
	public static long GetTimeMilis() {
		long milisegundos = (System.currentTimeMillis());
		return milisegundos;
	}

	
	
	/**
	 * The int is widened to long before multiplying by 1000; otherwise 1000000000 * 1000 would
	 * overflow int. Formatting uses the default time zone and locale.
	 */
	public static  String SacaFecha(int unixtime) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String dateString = formatter.format(new Date((long)unixtime*1000));
		return dateString;		
	}
	
	/**
	 * Long overload; the argument is already long, so the multiplication to milliseconds cannot
	 * overflow for realistic second counts.
	 */
	public static  String SacaFecha(long unixtime) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String dateString = formatter.format(new Date(unixtime*1000));
		return dateString;		
	}
	
	/**
	 * Date and time to the second, widened to long first for the same reason as SacaFecha(int).
	 */
	public static  String SacaFechaHora(int unixtime) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String dateString = formatter.format(new Date((long)unixtime*1000));
		return dateString;		
	}
	
	/**
	 * Long overload of SacaFechaHora; the Debug output goes through the int version instead.
	 */
	public static  String SacaFechaHora(long unixtime) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String dateString = formatter.format(new Date(unixtime*1000));
		return dateString;		
	}
	
	/**
	 * Time of day only, in 24-hour form and the default time zone.
	 */
	public static  String SacaHora(int unixtime) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			String dateString = formatter.format(new Date((long)unixtime*1000));
			return dateString;		
	}
	
	 /**
	  * Reads the ORIENTATION column for the URI from the content resolver. It returns -1 when the
	  * query gives no cursor or not exactly one row, and otherwise the stored degree value.
	  * Callers treat values of 0 or less as "no rotation known".
	  */
	 public static int getOrientation(Context context, Uri photoUri) {
		    ContentResolver cr = context.getContentResolver();
		    Cursor cursor = cr.query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		    
		    if(cursor == null) {
		        return -1;
		    }

		    // Closing here matters because the early return would otherwise leak the cursor.
		    if(cursor.getCount() != 1) {
		        cursor.close();
		        return -1;
		    }

		    cursor.moveToFirst();
		    int val = cursor.getInt(0);
		    cursor.close();
		    return val;		    
		 }
	 
    /**
     * Reads the EXIF orientation tag of the file at imagePath and maps only the three rotation
     * tags to 90, 180 or 270 degrees. Every other tag, including mirrored ones, gives 0. Any
     * exception (missing file, bad EXIF) is printed and also yields 0.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }	 
	    
    /**
     * Two-pass decode. A bounds-only pass reads the size, then inSampleSize doubles while both
     * half dimensions divided by it exceed size. Example: 4000x3000 with size 500 gives halves
     * 2000x1500, then sample 2, then 4 (500 is not greater than 500), so the bitmap is about
     * 1000x750. An unreadable file reports -1 sizes, keeps sample 1 and the second decode returns
     * null.
     */
    public static Bitmap decodeFileSD(Context mcontext, String path, int size) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        Bitmap imagen_retorno = BitmapFactory.decodeFile(path, o);
        int height = o.outHeight;
        int width = o.outWidth; 
        int inSampleSize = 1;

        if (height > size || width > size) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > size 
            		&& (halfWidth / inSampleSize) > size) {
                inSampleSize *= 2;
            }
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = inSampleSize;
        imagen_retorno = BitmapFactory.decodeFile(path, o2);
        return imagen_retorno;
    }
	    
    /**
     * Halves the dimensions while both halves stay at or above size. Example: 4000x3000 with size
     * 500 goes 2000x1500 (scale 2), 1000x750 (scale 4), then 375 is below 500, so scale stays 4.
     * The shorter decoded side therefore never drops below size unless the image was already
     * smaller.
     */
    public static Bitmap decodeFileSD2(Context mcontext, String path, int size) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        while (true) {
            if (width_tmp / 2 < size
                    || height_tmp / 2 < size) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        Bitmap imagen_retorno = BitmapFactory.decodeFile(path, o2);
        return imagen_retorno;
    }    
	    
    /**
     * Same scaling rule as decodeFileSD2, read from the app assets. The asset is opened twice
     * because the bounds pass consumes the first stream. Any exception is printed and the method
     * returns null.
     */
    public static Bitmap decodeAsset(Context mcontext, String path, int size) throws FileNotFoundException {
    	Bitmap imagen_retorno = null;
    	try {
    	    AssetManager assetManager = mcontext.getAssets();
  	    	BitmapFactory.Options o = new BitmapFactory.Options();
  	    	o.inJustDecodeBounds = true;
  	    	InputStream stream = assetManager.open(path);
  	    	BitmapFactory.decodeStream (stream, null, o);
  	    	stream.close();

  	    	int width_tmp = o.outWidth, height_tmp = o.outHeight;
  	    	int scale = 1;
  	    	while (true) {
	    		if (width_tmp / 2 < size
	    				|| height_tmp / 2 < size) {
	    			break;
	    		}
	    		width_tmp /= 2;
	    		height_tmp /= 2;
	    		scale *= 2;
  	    	}
  	    	BitmapFactory.Options o2 = new BitmapFactory.Options();
  	    	o2.inSampleSize = scale;
  	    	stream = assetManager.open(path);
  	    	imagen_retorno = BitmapFactory.decodeStream (stream, null, o2);
  	    	stream.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
        return imagen_retorno;
    }    
    
    /**
     * Decodes a content URI with the decodeFileSD2 scaling rule, opening the stream twice because
     * the bounds pass consumes it. It then rotates the result by the orientation found, so the
     * caller gets an upright bitmap. openInputStream throws FileNotFoundException when the URI
     * cannot be opened.
     */
    public static Bitmap decodeUri(Context mcontext, Uri imagen, int size, String path) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream stream = mcontext.getContentResolver().openInputStream(imagen);
        BitmapFactory.decodeStream(stream, null, o);
        try {
        	stream.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        while (true) {
            if (width_tmp / 2 < size
                    || height_tmp / 2 < size) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }


        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        stream = mcontext.getContentResolver().openInputStream(imagen);
        Bitmap imagen_tmp = BitmapFactory.decodeStream(stream, null, o2);
        try {
        	stream.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        Bitmap imagen_retorno;
        // Media store orientation is tried first; the EXIF tag of path is read only when that
        // gives 0 or -1 and a path was supplied.
        int orientation = getOrientation(mcontext, imagen);
        if (orientation <= 0 && path != null)
        	orientation = getCameraPhotoOrientation(mcontext, imagen, path);
        if (orientation > 0) {
        	Matrix matrix = new Matrix();
        	matrix.postRotate(orientation);
        	
        	// Makes a rotated, filtered copy; for 90 or 270 degrees the width and height of the
        	// result are swapped compared with imagen_tmp.
        	imagen_retorno = Bitmap.createBitmap(imagen_tmp
                    , 0
                    , 0
                    , imagen_tmp.getWidth()
                    , imagen_tmp.getHeight()
                    , matrix
                    , true);
        } else {
        	imagen_retorno = imagen_tmp;
        }
        return imagen_retorno;
    }
    
    public static String readItOLD(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");        
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }
    
    /**
     * Reads line by line with the platform default charset and appends "\n" after each line. CRLF
     * endings therefore become LF and the result always ends in a newline unless the stream is
     * empty, which gives "".
     */
    public static String readIt(InputStream is) throws IOException, UnsupportedEncodingException {

        BufferedReader r = new BufferedReader(new InputStreamReader(is));
         StringBuilder total = new StringBuilder();
         String line;
         while ((line = r.readLine()) != null) {
             total.append(line + "\n");
         }
        
        return total.toString();
    }
    
	/**
	 * The context is not used; it only delegates to the single-argument version.
	 */
	public static String downloadHtml( Context mcontext, final String downloadurl) throws IOException {
        return downloadHtml(downloadurl);
	 }
	
	/**
	 * Plain GET with a 15 s connect timeout and a 10 s read timeout, returning the whole body
	 * through readIt. getResponseCode forces the request to be sent; for error statuses
	 * getInputStream throws IOException, which reaches the caller. The finally block closes the
	 * stream on both success and failure.
	 */
	public static String downloadHtml(final String downloadurl) throws IOException {
        InputStream is = null;
        
        try {
            URL url = new URL(downloadurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            String contentAsString = readIt(is);
            return contentAsString;
            
        // Makes sure that the InputStream is closed after the app is
        // finished using it.
        } finally {
            if (is != null) {
                is.close();
            } 
        }
	 }
	
	
	/**
	 * Builds the name as filebase + version + extension, e.g. "mapa", 3, ".zip" gives
	 * "<downloadurl>/mapa3.zip" saved as "<pathdescarga>/mapa3.zip". Any existing file of that
	 * name is replaced. It returns true on success and throws IOException otherwise. A failure
	 * during the copy leaves a partial file on disk.
	 */
	public static boolean downloadFile(final String downloadurl, final String filebase, final int version, final String extension, final String pathdescarga) throws IOException {
		String urlfile = downloadurl+"/"+filebase+version+extension;
		String filename = pathdescarga+"/"+filebase+version+extension;
	   	
		URL url = new URL(urlfile);
		URLConnection ucon = url.openConnection();
		             
		// Define InputStreams to read from the URLConnection.
		ucon.setReadTimeout(10000); /* milliseconds */
		ucon.setConnectTimeout(15000); /* milliseconds */

		// The connection is opened before the try, so a failure here throws before any folder or
		// file is touched.
		InputStream is = ucon.getInputStream();
		BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
		FileOutputStream outStream = null;
		try {
		File dir = new File(pathdescarga+"/");
        dir.mkdirs();
		File file = new File(filename);
	    if (file.exists())
	    	file.delete();
	    file.createNewFile();
	    
	    outStream = new FileOutputStream(file);
		             
		 // Copies in 5 KB chunks, the same size as the buffered stream, until read returns -1 at
		 // end of stream.
		 byte[] buff = new byte[5 * 1024];
		             
		 //Read bytes (and store them) until there is nothing more to read(-1)
		 int len;
		 while ((len = inStream.read(buff)) != -1)
		 {
		     outStream.write(buff,0,len);
		 }
		             
		 outStream.flush();
		} finally {
		 //clean up
		 if (outStream != null)
		 	outStream.close();
		 inStream.close();
		}
		 
        return true;

	 }
	

	
	/**
	 * Starts a thread and returns at once, so the preferences change some time later. The thread
	 * fetches an integer from a server page named after programa. A body that does not parse
	 * counts as 0. Only a value greater than the stored PREFERENCIAS_ULTIMA_PUBLICIDAD turns on
	 * the per-version flag and stores the new value. Every exception is swallowed, so network
	 * failure leaves preferences untouched.
	 */
	public static void ForzarSacarPublicidad(Context mcontext, String programa) {
		
		final String php = "http://www.publisher.example/android/forzamos_banner_"+programa+".php";
		
		 Thread hilo = new Thread() {
		        public void run() {
		        	try { 
		        		try {
		        			// Recuperamos la información de sacar publicidad
		        			String result= downloadHtml(php);
		        			int int_result=0;
		        			try {
		        				int_result = Integer.parseInt(result.trim());
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        			}
		        	        // Uses the default shared preferences file, which is a different file
		        	        // from the one ForzarTipoPublicidad and the interstitial counter use.
		        	        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
		        	        // Nos traemos la última publicidad
		        	        int ultima_publicidad = app_preferences.getInt(PREFERENCIAS_ULTIMA_PUBLICIDAD, 0);

		        	        // Si hay mayor privilegio en la publicidad, lo ponemos
		        	        if(int_result>ultima_publicidad) {
			        	        SharedPreferences.Editor editor = app_preferences.edit();
			        	        editor.putBoolean(PREFERENCIAS_SACAR_PUBLICIDAD+VersionAplicacion(mcontext), true);
			        	        editor.putInt(PREFERENCIAS_ULTIMA_PUBLICIDAD, int_result);
			        	        editor.commit();
		        	        }
		        		} catch (Exception e) {
		        		}
		 				// The anonymous Thread has no Runnable target, so super.run() does nothing
		 				// here.
		 				super.run();
		        } catch (Exception e) {
		        }
		        
		        }
		    };
		hilo.start();
	}
		
	/**
	 * Background fetch of the ad type number for programa. A body that does not parse falls back
	 * to PUBLICIDAD_ADMOB and is stored as such. A parsed 0 is not stored. Network errors are
	 * swallowed and leave the stored type unchanged.
	 */
	public static void ForzarTipoPublicidad(Context mcontext, String programa) {
		
		final String php = "http://www.publisher.example/android/forzamos_publicidad_"+programa+".php";
		
		 Thread hilo = new Thread() {
		        public void run() {
		        	try { 
		        		try {
		        			// Recuperamos el tipo de publicidad
		        			String result= downloadHtml(php);
		        			int int_result=PUBLICIDAD_ADMOB;
		        			try {
		        				int_result = Integer.parseInt(result.trim());
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        			}
		        			
		        			if (int_result != 0) {
			        	        // Writes to the same preferences file that the interstitial
			        	        // counter methods open.
			        	        SharedPreferences preferencias = mcontext.getSharedPreferences("", Context.MODE_PRIVATE);
				        	    SharedPreferences.Editor editor = preferencias.edit();
				    			editor.putInt(PREFERENCIAS_TIPO_PUBLICIDAD, int_result);
				    			editor.commit();
		        			}
		        		} catch (Exception e) {
		        		}
		 				super.run();
		        } catch (Exception e) {
		        }
		        
		        }
		    };
		hilo.start();
	}
	
	/**
	 * Uses the system display density and truncates toward zero, e.g. 3 dp at density 1.5 is 4.5,
	 * returned as 4.
	 */
	public static int DpToPx(int dp) {
		float px = dp * Resources.getSystem().getDisplayMetrics().density;
		return (int)px;
	}
	  
	/**
	 * Inverse of DpToPx with the same truncation, e.g. 5 px at density 1.5 is 3.33, returned as 3.
	 */
	public static int PxToDp(int px) {
		float dp = px / Resources.getSystem().getDisplayMetrics().density;
		return (int)dp;
	}
	
	/**
	 * Read, add one, and commit synchronously. It returns the new value, so the first call on a
	 * fresh install returns 1. The read and write are separate steps, so concurrent callers can
	 * lose an increment.
	 */
	public static int IncrementaNumeroInterstitials(Context mcontext) {
	    SharedPreferences preferencias = mcontext.getSharedPreferences("", Context.MODE_PRIVATE);
	    int nveces = preferencias.getInt(zutilidades.PREFERENCIAS_NUMERO_INTERSTITIAL, 0);
	    nveces++;
	    SharedPreferences.Editor editor = preferencias.edit();
		editor.putInt(zutilidades.PREFERENCIAS_NUMERO_INTERSTITIAL, nveces);
		editor.commit();
	    return nveces;
	}
	
	/**
	 * Like IncrementaNumeroInterstitials but floored at 0, so a counter at 0 stays 0.
	 */
	public static int DecrementaNumeroInterstitials(Context mcontext) {
	    SharedPreferences preferencias = mcontext.getSharedPreferences("", Context.MODE_PRIVATE);
	    int nveces = preferencias.getInt(zutilidades.PREFERENCIAS_NUMERO_INTERSTITIAL, 0);
	    nveces--;
	    if (nveces < 0)
	    	nveces = 0;
	    SharedPreferences.Editor editor = preferencias.edit();
		editor.putInt(zutilidades.PREFERENCIAS_NUMERO_INTERSTITIAL, nveces);
		editor.commit();
	    return nveces;
	}
	
	/**
	 * Current counter value, 0 when it was never stored.
	 */
	public static int GetNumeroInterstitials(Context mcontext) {
	    SharedPreferences preferencias = mcontext.getSharedPreferences("", Context.MODE_PRIVATE);
	    int nveces = preferencias.getInt(zutilidades.PREFERENCIAS_NUMERO_INTERSTITIAL, 0);
	    return nveces;
	}
	

	
	
	
	/**
	 * Converts a dp width to pixels for this device and tells whether the screen width in pixels
	 * is at least that wide.
	 */
	protected static boolean canFit(Context mcontext, final int adWidth) {
		
	    final int adWidthPx =
	            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth,
	                    mcontext.getResources().getDisplayMetrics());
	    DisplayMetrics metrics = mcontext.getResources().getDisplayMetrics();
	    return metrics.widthPixels >= adWidthPx;
	}
	
	/**
	 * Initializes the MM SDK, then builds a banner view with the given apid and an empty request.
	 * It requests an ad straight away, sized 320x50 dp and placed at the top centre of a
	 * RelativeLayout parent. The caller must still add the returned view to a RelativeLayout for
	 * those rules to apply.
	 */
	public static MMAdView CreaPublicidadMMedia(Context mcontext, String apid) {
		
		  MMSDK.initialize(mcontext);	
		  MMAdView adview = new MMAdView(mcontext);
		  adview.setApid(apid);
		  MMRequest request = new MMRequest();
		 
		  // Associate the MMRequest with an ad view
		  adview.setMMRequest(request);
		 
		  // Asigna el id por defecto a la vista del anuncio
		  adview.setId(MMSDK.getDefaultAdId());
		  
          if (canFit(mcontext, IAB_LEADERBOARD_WIDTH) || canFit(mcontext, MED_BANNER_WIDTH) || !canFit(mcontext, BANNER_AD_WIDTH)) {
              // El tamaño del banner se deja siempre en 320x50
          }
          // The placement is fixed at the small banner size whatever canFit reports.
          int placementWidth = BANNER_AD_WIDTH;
          int placementHeight = BANNER_AD_HEIGHT;
          adview.setWidth(placementWidth);
          adview.setHeight(placementHeight);
 
		  // Set the height, width, and gravity of the ad view.
          int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, mcontext.getResources().getDisplayMetrics());
          int adHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, mcontext.getResources().getDisplayMetrics());
		  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidthPx, adHeightPx);
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  // Request an ad
		  adview.getAd();
		  adview.setLayoutParams(layoutParams);
		 
		  return adview;
	}
	

	
	
	/**
	 * Creates an MM interstitial and starts fetching it; showing happens later through display()
	 * in SacaInterstitial or SacaInterstitialSiToca.
	 */
	public static MMInterstitial CreaPublicidadMmediaInterstitial(Activity mcontext, String apid) {

		  MMInterstitial adview = new MMInterstitial(mcontext);
		  
		  MMRequest request = new MMRequest();
		  
		  // Associate the MMRequest with an ad view
		  adview.setMMRequest(request);
 
		  adview.setApid(apid);
		  
		  adview.fetch();
		 
		  return adview;
	}	
	
	/**
	 * Builds a smart-banner AdView and starts loading an ad at once; the caller is responsible for
	 * adding the view to a layout.
	 */
	public static AdView CreaPublicidadAdmob(Activity mcontext, String apid) {

		AdView adview = new AdView(mcontext);
        adview.setAdUnitId(apid);
        adview.setAdSize(AdSize.SMART_BANNER);
	  
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		  
		adview.loadAd(adRequest);
		 
		  return adview;
	}
	
	/**
	 * Starts loading an interstitial asynchronously. SacaInterstitialSiToca checks isLoaded before
	 * showing it, so it is created one call ahead of the turn it is shown on.
	 */
	public static InterstitialAd CreaPublicidadAdmobInterstitial(Activity mcontext, String apid) {

		InterstitialAd adview = new InterstitialAd(mcontext);
        adview.setAdUnitId(apid);
	  
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		  
		adview.loadAd(adRequest);
		 
		  return adview;
	}

	/**
	 * Shows whichever interstitial matches tipo_publicidad, without checking whether it has
	 * loaded, and bumps the counter. It returns the new count, or -1 when the needed interstitial
	 * object is null and nothing was shown.
	 */
	public static int SacaInterstitial(Context mcontext, Publicidad publicidad) {
		int numero_interstitials = -1;
		switch (publicidad.tipo_publicidad) {
// //////////////////////////
		case zutilidades.PUBLICIDAD_MMEDIA:
			if (publicidad.adview_mmedia_interstitial != null) {
				publicidad.adview_mmedia_interstitial.display();
				numero_interstitials = zutilidades.IncrementaNumeroInterstitials(mcontext);
			}
			break;
// //////////////////////////
		default:
			if (publicidad.adview_admob_interstitial != null) {
				publicidad.adview_admob_interstitial.show();
				numero_interstitials = zutilidades.IncrementaNumeroInterstitials(mcontext);
			}
			break;
		}
		return numero_interstitials;
	}

	/**
	 * Paces interstitials with the stored counter: it shows one only when the counter is a
	 * multiple of periodo_interstitials, which must not be 0 or the modulo throws. Example with
	 * period 5: a counter of 4 becomes 5 and preloads an ad, and the next call sees 5, shows it
	 * and moves to 6. When the ad is not ready, the counter drops by two, e.g. 5 to 3, so the
	 * preload and show are retried two calls later. mcontext must be an Activity whenever an
	 * interstitial is created.
	 */
	public static int SacaInterstitialSiToca(Context mcontext, Publicidad publicidad) {
		int numero_interstitials = zutilidades.GetNumeroInterstitials(mcontext);
		
		// A counter of 0, as on a fresh install, also matches here, so the first call tries to
		// show at once.
		if ((numero_interstitials) % publicidad.periodo_interstitials == 0) {
			switch (publicidad.tipo_publicidad) {
// //////////////////////////
			case zutilidades.PUBLICIDAD_MMEDIA:
				// If the MM interstitial is null, nothing happens and the counter stays on the
				// multiple, so the next call tries again.
				if (publicidad.adview_mmedia_interstitial != null) {
					publicidad.adview_mmedia_interstitial.display();
					numero_interstitials = zutilidades.IncrementaNumeroInterstitials(mcontext);
				}
				break;
// //////////////////////////				
			default:
				if (publicidad.adview_admob_interstitial != null) {
					if (publicidad.adview_admob_interstitial.isLoaded()) {
						publicidad.adview_admob_interstitial.show();
						numero_interstitials = zutilidades.IncrementaNumeroInterstitials(mcontext);
					} else {
						// Decremento un interstitial ya que no he podido ponerlo
						zutilidades.DecrementaNumeroInterstitials(mcontext);						
						// Two decrements floored at 0, e.g. 5 goes to 3; from 1 or 0 the counter
						// ends at 0, which still matches the period on the next call.
						numero_interstitials = zutilidades.DecrementaNumeroInterstitials(mcontext);
					}
				} else {
					// Decremento un interstitial ya que no he podido ponerlo
					zutilidades.DecrementaNumeroInterstitials(mcontext);
					numero_interstitials = zutilidades.DecrementaNumeroInterstitials(mcontext);
		        	// No AdMob interstitial exists yet, so one is created now and starts loading
		        	// for a later turn.
		        	publicidad.adview_admob_interstitial = zutilidades.CreaPublicidadAdmobInterstitial(
		        			(Activity) mcontext, publicidad.publicidad_admob_id_interstitial);
				}
				break;
			}
		} else {
			// Not this call's turn: advance the counter, and if that lands on a multiple of the
			// period, start loading the interstitial so it is ready for the next call.
			numero_interstitials = zutilidades.IncrementaNumeroInterstitials(mcontext);
			if ((numero_interstitials) % publicidad.periodo_interstitials == 0) {
				switch (publicidad.tipo_publicidad) {
// //////////////////////////
				case zutilidades.PUBLICIDAD_MMEDIA:
		        	publicidad.adview_mmedia_interstitial = zutilidades.CreaPublicidadMmediaInterstitial((Activity) mcontext
		        										, publicidad.publicidad_mmedia_apid_interstitial);
					break;
// //////////////////////////
				default:
		        	publicidad.adview_admob_interstitial = zutilidades.CreaPublicidadAdmobInterstitial(
		        			(Activity) mcontext, publicidad.publicidad_admob_id_interstitial);
					break;
				}
			}				
		}
		return numero_interstitials;
	}		
	
	/**
	 * Formats with two decimals using the default locale and half-up rounding, e.g. 3.14159 gives
	 * "3.14" and 2.005f may give "2.00" or "2.01" depending on the float value; some locales print
	 * a comma.
	 */
	public static String ImprimeDosDecimales(float numero) {				
		Formatter formatter = new Formatter();
		String retorno = ""+formatter.format("%.2f", numero);				
		return retorno;
	}
	
	/**
	 * Two uppercase hex digits per byte, e.g. {0x0A, (byte)0xFF} gives "0AFF". Masking before the
	 * shift keeps negative bytes from sign-extending. Null input gives null and an empty array
	 * gives "".
	 */
	public static String ByteArrayToHex(byte[] raw){
	    if (raw == null) {
	        return null;
	      }
	      final StringBuilder hex = new StringBuilder(2 * raw.length);
	      for (final byte b : raw) {
	        hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
	      }
	      return hex.toString();
	}
	
	/**
	 * Deletes a directory tree depth first, since a directory can only be removed once it is
	 * empty. A plain file passed in is left alone, and the results of delete are ignored.
	 */
	public static void DeleteRecursive(File dir) {
	    if (dir.isDirectory())
	    {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++)
	        {
	            File temp = new File(dir, children[i]);
	            if (temp.isDirectory())
	            {
	                DeleteRecursive(temp);
	            }
	            else
	            {
	                temp.delete();
	            }
	        }   
	        dir.delete();
	    }    
	}
	
	/** Convierte el código de prefijo de URI de un registro NDEF en su texto */
	public static String convertUriPrefix(byte prefix) {
		// Codes 0 to 35 map to the listed prefixes, with 0 giving no prefix. Any other code gives
		// null, and that includes byte values above 127, which arrive negative.
		return prefix == 0 ? ""
				: prefix == 1 ? "http://www."
						: prefix == 2 ? "https://www."
								: prefix == 3 ? "http://"
										: prefix == 4 ? "https://"
												: prefix == 5 ? "tel:"
														: prefix == 6 ? "mailto:"
																: prefix == 7 ? "ftp://anonymous:anonymous@"
																		: prefix == 8 ? "ftp://ftp."
																				: prefix == 9 ? "ftps://"
																						: prefix == 10 ? "sftp://"
																								: prefix == 11 ? "smb://"
																										: prefix == 12 ? "nfs://"
																												: prefix == 13 ? "ftp://"
																														: prefix == 14 ? "dav://"
																																: prefix == 15 ? "news:"
																																		: prefix == 16 ? "telnet://"
																																				: prefix == 17 ? "imap:"
																																						: prefix == 18 ? "rtsp://"
																																								: prefix == 19 ? "urn:"
																																										: prefix == 20 ? "pop:"
																																												: prefix == 21 ? "sip:"
																																														: prefix == 22 ? "sips:"
																																																: prefix == 23 ? "tftp:"
																																																		: prefix == 24 ? "btspp://"
																																																				: prefix == 25 ? "btl2cap://"
																																																						: prefix == 26 ? "btgoep://"
																																																								: prefix == 27 ? "tcpobex://"
																																																										: prefix == 28 ? "irdaobex://"
																																																												: prefix == 29 ? "file://"
																																																														: prefix == 30 ? "urn:epc:id:"
																																																																: prefix == 31 ? "urn:epc:tag:"
																																																																		: prefix == 32 ? "urn:epc:pat:"
																																																																				: prefix == 33 ? "urn:epc:raw:"
																																																																						: prefix == 34 ? "urn:epc:"
																																																																								: prefix == 35 ? "urn:nfc:"
																																																																										: null;
	}
    
    
    /**
     * MD5 of the text as 32 lowercase hex chars. ISO-8859-1 encodes one byte per char, so
     * text.length() is the byte count, and chars above U+00FF are encoded as '?'. Null or empty
     * text gives null, as does any exception, which is swallowed silently.
     */
    public final static String getHashFromString(String text) {
        String hashval = null;
        MessageDigest hashEngine;
        if (text != null && text.length() != 0) {
            try {
                hashEngine = MessageDigest.getInstance("MD5");
                hashEngine.update(text.getBytes(
                    "iso-8859-1"), 0, text.length());
                hashval = convertToHex(hashEngine.digest());
            } catch (Exception ex) {
            }
        }
        return hashval;
    } 
 
    /**
     * Same scheme as getHashFromString but SHA-512, giving 128 lowercase hex chars; an exception
     * is printed and null is returned.
     */
    public final static String getSHA2FromString(String text) {
        String hashval = null;
        MessageDigest hashEngine;
        if (text != null && text.length() != 0) {
            try {
                hashEngine = MessageDigest.getInstance("SHA-512");
                hashEngine.update(text.getBytes("iso-8859-1"), 0, text.length());
                hashval = convertToHex(hashEngine.digest());
            } catch (Exception ex) {
        		ex.printStackTrace();           	
            }
        }
        return hashval;
    }     
    
    /**
     * Method to convert to hex
     *
     * @param data byte array
     * @return String
     */
    private final static String convertToHex(byte[] data) {
        // Returns null for a null or empty array rather than "".
        String hashval = null;
        if (data != null && data.length != 0) {
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < data.length; i++) {
                // The unsigned shift and mask give the high nibble first; the do-while runs
                // exactly twice (two_halfs 0 then 1), so for 0xAB it appends 'a' and then 'b'.
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;

                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9)) {
                        buf.append((char) ('0' + halfbyte));
                    } else {
                        buf.append((char) ('a' + (halfbyte - 10)));
                    }

                    halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
            }

            hashval = buf.toString();
        }

        return hashval;
    }	    	
	
	/**
	 * Returns the telephony device id when the service exists and allows it. A SecurityException
	 * is caught and printed instead of being thrown.
	 */
	public static String GetImei(Context mcontext) {
		String identifier = null; 
		TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
			try {
				identifier = tm.getDeviceId();
			} catch (SecurityException e) {
				// Sin permiso para leer el teléfono, como en Android 10 y siguientes
				e.printStackTrace();
			}
		// Falls back to ANDROID_ID when there is no telephony service, no right to read it or it
		// gives no id.
		if (identifier == null || identifier.length() == 0) {
		    identifier = Settings.Secure.getString(mcontext.getContentResolver(), 
		                              Settings.Secure.ANDROID_ID); 
		}
		return identifier;
	}
	
	/**
	 * True when the active network is connected or still connecting; no active network gives
	 * false.
	 */
	public static boolean HayInternet(Context context) {

	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;

	}
	
	/**
	 * Degrees, minutes and whole seconds with the hemisphere taken from the sign. Example: -40.5
	 * gives S, 40 degrees, 30 minutes, 0 seconds, printed as "40° 30' 0'' S". 0 is treated as N.
	 * The value goes through float, so seconds are truncated and can be one lower than the exact
	 * figure.
	 */
	public static String ImprimeLatitud(double latitud) {
		
		float gradosfloat=(float) latitud;
		int grados;
		float minutosfloat;
		int minutos;
		float segundosfloat;
		int segundos;
		
		// Sacamos la orientación de la latitud
		String orientacionlatitud;
		if (gradosfloat<0) {
			orientacionlatitud="S";
			gradosfloat=Math.abs(gradosfloat);
		} else
			orientacionlatitud="N";		
		
		// Ahora sacamos los grados, los minutos y los segundos
		grados = (int) Math.floor(gradosfloat);
		minutosfloat = (gradosfloat - grados) * 60;
		minutos = (int) Math.floor( minutosfloat );
		segundosfloat = (minutosfloat-minutos) * 60;
		segundos = (int) Math.floor(segundosfloat); 

		
		String strtmp = grados+CHAR_GRADOS+" "+minutos+"' "+segundos+"'' "+orientacionlatitud;
		return strtmp;
	}
	
	/**
	 * Same conversion as ImprimeLatitud, with negative values printed as W and zero or positive
	 * values as E.
	 */
	public static String ImprimeLongitud(double longitud) {
		
		float gradosfloat=(float) longitud;
		int grados;
		float minutosfloat;
		int minutos;
		float segundosfloat;
		int segundos;
		
		// Sacamos la orientación de la longitud
		String orientacionlongitud;
		if (gradosfloat<0) {
			orientacionlongitud="W";
			gradosfloat=Math.abs(gradosfloat);
		} else
			orientacionlongitud="E";  
		
		// Ahora sacamos los grados, los minutos y los segundos
		grados = (int) Math.floor(gradosfloat);
		minutosfloat = (gradosfloat - grados) * 60;
		minutos = (int) Math.floor( minutosfloat );
		segundosfloat = (minutosfloat-minutos) * 60;
		segundos = (int) Math.floor(segundosfloat); 
		
		
		String strtmp = grados+CHAR_GRADOS+" "+minutos+"' "+segundos+"'' "+orientacionlongitud;
		return strtmp;
	}
	
	
	
	/**
	 * Same output as ImprimeLatitud without the degree sign, so the text stays plain ASCII.
	 */
	public static String ImprimeLatitudDebug(double latitud) {
		
		float gradosfloat=(float) latitud;
		int grados;
		float minutosfloat;
		int minutos;
		float segundosfloat;
		int segundos;
		
		// Sacamos la orientación de la latitud
		String orientacionlatitud;
		if (gradosfloat<0) {
			orientacionlatitud="S";
			gradosfloat=Math.abs(gradosfloat);
		} else
			orientacionlatitud="N";		
		
		// Ahora sacamos los grados, los minutos y los segundos
		grados = (int) Math.floor(gradosfloat);
		minutosfloat = (gradosfloat - grados) * 60;
		minutos = (int) Math.floor( minutosfloat );
		segundosfloat = (minutosfloat-minutos) * 60;
		segundos = (int) Math.floor(segundosfloat); 

		
		String strtmp = grados+" "+minutos+"' "+segundos+"'' "+orientacionlatitud;
		return strtmp;
	}
	
	/**
	 * Same output as ImprimeLongitud without the degree sign.
	 */
	public static String ImprimeLongitudDebug(double longitud) {
		
		float gradosfloat=(float) longitud;
		int grados;
		float minutosfloat;
		int minutos;
		float segundosfloat;
		int segundos;
		
		// Sacamos la orientación de la longitud
		String orientacionlongitud;
		if (gradosfloat<0) {
			orientacionlongitud="W";
			gradosfloat=Math.abs(gradosfloat);
		} else
			orientacionlongitud="E";  
		
		// Ahora sacamos los grados, los minutos y los segundos
		grados = (int) Math.floor(gradosfloat);
		minutosfloat = (gradosfloat - grados) * 60;
		minutos = (int) Math.floor( minutosfloat );
		segundosfloat = (minutosfloat-minutos) * 60;
		segundos = (int) Math.floor(segundosfloat); 
		
		
		String strtmp = grados+" "+minutos+"' "+segundos+"'' "+orientacionlongitud;
		return strtmp;
	}
	
	/**
	   * Determines whether one Location reading is better than the current Location fix
	   * @param location  The new Location that you want to evaluate
	   * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	   * @param tiempo_entre_localizaciones  Segundos a partir de los cuales una localización se considera mucho más nueva o más antigua
	   */
	public static boolean isBetterLocation(Location location, Location currentBestLocation, int tiempo_entre_localizaciones) {
	   // A null current fix always makes the new one win; a null location here would throw on
	   // getTime.
	   if (currentBestLocation == null) {
	       // Una nueva location es siempre mejor que lo que no tenemos
	       return true;
	   }
	
	   // Vamos a comparar el tiempo entre el último y el nuevo
	   // con el tiempo entre las localizaciones
	   long timeDelta = location.getTime() - currentBestLocation.getTime();
	   // The threshold is in seconds and is turned into milliseconds with int arithmetic, e.g. 120
	   // becomes 120000. A reading 150000 ms newer then wins at once and one 150000 ms older loses
	   // at once.
	   boolean isSignificantlyNewer = timeDelta > tiempo_entre_localizaciones * 1000;
	   boolean isSignificantlyOlder = timeDelta < -(tiempo_entre_localizaciones * 1000);
	   boolean isNewer = timeDelta > 0;
	
	   // Si ha pasado más del tiempo entre localizaciones, se usa la nueva
	   if (isSignificantlyNewer) {
	       return true;
	   // Si el nuevo es muy antiguo se descarta
	   } else if (isSignificantlyOlder) {
	       return false;
	   }
	
	   // Vamos a comprobar la precisión de las dos localizaciones
	   int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	   boolean isLessAccurate = accuracyDelta > 0;
	   boolean isMoreAccurate = accuracyDelta < 0;
	   boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	
	   // Comprobamos el proveedor de la localización
	   boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
	   
	   // Si hay más precisión, se devuelve verdadero	 
	   if (isMoreAccurate) {
	       return true;
	   } else if (isNewer && !isLessAccurate) {
	       return true;
	   } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	       return true;
	   }
	   return false;
	}
	
	/** Comprobamos si las dos localizaciones vienen del mismo proveedor */
	private static boolean isSameProvider(String provider1, String provider2) {
	   // Null-aware equality: two null providers count as the same and one null provider does not
	   // match a non-null one.
	   if (provider1 == null) {
	     return provider2 == null;
	   }
	   return provider1.equals(provider2);
	}

}
