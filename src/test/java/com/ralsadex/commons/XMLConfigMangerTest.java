/*
 * Checks XMLConfigManger loading settings by path from XML and properties files and reading them
 * by dotted key. The XML case also shows that reload picks up a changed file once the reload
 * interval has passed.
 */
package com.ralsadex.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralsadex.commons.config.XMLConfigManger;

public class XMLConfigMangerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void readsValueAndReloadsChangedFile() throws Exception {
		// A null path selects the default configuration, which holds the memcached server address.
		assertEquals("127.0.0.1:11211", XMLConfigManger.getSingleton(null).selectValue("memcached.server"));

		File file = tmp.newFile("app.xml");
		write(file, "<config><colors><default>red</default></colors></config>");
		XMLConfigManger config = XMLConfigManger.getSingleton(file.getPath());
		assertEquals("red", config.selectValue("colors.default"));
		Thread.sleep(5100); // the reloading strategy looks at the file at most every 5 s
		write(file, "<config><colors><default>blue</default><default>green</default></colors></config>");
		config.reload();
		// A key that matches several elements gives all their values in document order.
		assertArrayEquals(new String[] { "blue", "green" }, config.selectValues("colors.default"));
	}

	@Test
	public void propertiesFileByName() throws Exception {
		File file = tmp.newFile("app.properties");
		write(file, "servers = a:1, b:2\n");
		// A file ending in .properties is read as properties, and a comma list is split into
		// trimmed values.
		assertArrayEquals(new String[] { "a:1", "b:2" }, XMLConfigManger.getSingleton(file.getPath()).selectValues("servers"));
	}
}
