package de.telberia.jfo.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: runs Commander as its users start it, in a VM of its own (it ends with
 * System.exit), and writes small RTF inputs.
 */
public class CommanderRun {

    /** Runs Commander with the given arguments in the directory dir; gives stdout and stderr. */
    public static String run(File dir, String... args) throws Exception {

        List command = new ArrayList();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(Commander.class.getName());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        process.waitFor();
        return out.toString("UTF-8");
    }

    /** Writes an RTF document whose body is given, with a default font table. */
    public static File rtf(File dir, String name, String body) throws Exception {

        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\froman Times New Roman;}}\n" + body + "\n}")
            .getBytes("ISO-8859-1"));
        out.close();
        return file;
    }
}
