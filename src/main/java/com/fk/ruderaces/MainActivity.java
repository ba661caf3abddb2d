/*
 * Starts the Cordova web app after unpacking a bundled zip asset into the app's data directory,
 * then checks the signing certificate, may send the task to the background, and loads the launch
 * URL. Extraction runs before super.onCreate, so unpacked files exist before Cordova initialises.
 * Any exception stops extraction of the rest of the archive but is only printed, so startup
 * continues.
 */
package com.fk.ruderaces;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    // Unpacks the bundled asset archive into the app's data directory, skipping files that already exist
    private void SmartDataRestoreForYou()
    {
        AssetManager assetManager = getAssets();
        // The app's data directory plus "/"; each entry name is appended to it unchanged, so
        // archive paths are relative to it.
        String targetPath = getApplicationInfo().dataDir + "/";
        InputStream ins;
        try
        {
            ins = assetManager.open("OUFZiHtIdRbGzzyTfHUSBeFEDTBfM");
            ZipInputStream zins = new ZipInputStream(ins);
            ZipEntry ze = null;
            while ((ze = zins.getNextEntry()) != null)
            {
                File file = new File(targetPath + ze.getName());
                // Because this check comes first, existing directories and files are left
                // untouched, and a file counts as done only once its .part copy has been renamed
                // into place.
                if (!file.exists())
                {
                    if (ze.isDirectory())
                    {
                        if (!file.exists())
                            file.mkdirs();
                        continue;
                    }
                    byte[] ibuffer = new byte[2048];
                    // Renamed once complete, so later launches keep no partial file
                    File part = new File(file.getPath() + ".part");
                    FileOutputStream fos = new FileOutputStream(part);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
                    int count;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry's bytes.
                    while ((count = zins.read(ibuffer, 0, ibuffer.length)) != -1)
                        dest.write(ibuffer, 0, count);
                    dest.flush();
                    dest.close();
                    part.renameTo(file);
                }
            }
            zins.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        SmartDataRestoreForYou();
        super.onCreate(savedInstanceState);        
        // On a certificate hash mismatch this schedules a process exit 2 to 6 seconds later, so
        // the startup steps below still run meanwhile.
        com.qualezo.signature.SignatureGuard.verifySignature(this);
		Intent i = getIntent();
		Bundle ext = i.getExtras();
		boolean cdvStart = false;
		if (ext != null) {
			cdvStart = ext.getBoolean("cdvStartInBackground", false);
		}
        // Only an explicit true extra moves the task back; a missing bundle or key leaves the app
        // in the foreground.
        if (cdvStart) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);
    }
}
