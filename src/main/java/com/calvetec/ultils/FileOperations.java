/*
 * Reads and writes small text files by name in the folder that holds Var.file on external storage;
 * failures are only printed, never thrown.
 */
package com.calvetec.ultils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileOperations {

    private final File folder = new File(Environment.getExternalStorageDirectory().getPath() + Var.file).getParentFile();

    public void write(String name, String text) {
        folder.mkdirs();
        // FileWriter replaces any earlier content of the file.
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String read(String name) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(folder, name)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with their line breaks dropped; a missing file gives an empty
                // string.
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
