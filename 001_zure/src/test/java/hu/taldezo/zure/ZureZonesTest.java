package hu.taldezo.zure;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZureZonesTest
{
	@TempDir
	File server;
	
	@Test
	void enablesAndAnswersZureWithItsMenu() throws Exception
	{
		String out = new HostHarness(server).run("/zure");
		assertTrue(out.contains("[CONSOLE] \u00A73===== \u00A7fZure Zones \u00A73====="), out);
		assertTrue(out.contains("Plugin core: /\u00A7fzure core"), out);
	}
}
