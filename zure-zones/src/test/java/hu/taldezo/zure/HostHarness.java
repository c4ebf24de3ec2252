package hu.taldezo.zure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.ConsoleHost;

/**
 * Starts the plug-in the way the console host does (plugin.yml, main class, onEnable) in a server
 * folder, waits for the saved zones to be read, and runs host lines.
 */
final class HostHarness
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	final ConsoleHost host;
	
	HostHarness(File serverFolder) throws Exception
	{
		host = new ConsoleHost(serverFolder, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		host.enable();
		long end = System.currentTimeMillis() + 5000;
		while(!output().contains("Entries successfully initialized") && System.currentTimeMillis() < end)
			Thread.sleep(10);
	}
	
	String output()
	{
		return bytes.toString(StandardCharsets.UTF_8);
	}
	
	/**
	 * Runs the lines and returns what they printed.
	 */
	String run(String... lines)
	{
		int from = output().length();
		for(String line : lines)
			host.run(line);
		return output().substring(from);
	}
}
