/*
 * Keeps one configuration object per file name in a static map, built on first request by
 * getSingleton and then read with path lookups. A name ending in xml gets an XML configuration and
 * one ending in properties a properties configuration. Each gets a file-change reloading strategy,
 * so later lookups pick up edits to the file, and reload forces a re-read.
 */
package com.ralsadex.commons.config;

import java.util.HashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Logger;

/**
 * xml配置读取类（apache config api）
 *
 */
public class XMLConfigManger {



	/**
	 * Used by getSingleton whenever it is given a null name.
	 */
	public static final String DEFAULT_CONFIG_FILE_NAME = "tcl_commontools.xml";
	/**
	 * The cache is keyed by the exact name string, and it is only filled from inside the
	 * synchronized getSingleton.
	 */
	private static HashMap<String, XMLConfigManger> hashMap = new HashMap<String, XMLConfigManger>();
	private static Logger logger = Logger.getLogger(XMLConfigManger.class);

	private FileConfiguration config = null;

	/**
	 * 初始化 XML配置文件
	 * 
	 * @param configFileName
	 *            文件名称
	 * @throws ConfigurationException
	 *             异常
	 */
	private XMLConfigManger(String configFileName) throws ConfigurationException {

		// The suffix test ignores case, but the cache key does not, so "a.xml" and "A.XML" get
		// separate instances.
		if (configFileName.toLowerCase().endsWith("xml")) {
			config = new XMLConfiguration(configFileName);
		} else if (configFileName.toLowerCase().endsWith("properties")) {
			config = new PropertiesConfiguration(configFileName);
		}
		config.setReloadingStrategy(new FileChangedReloadingStrategy());
		// The instance registers itself here, and getSingleton then stores the same instance again
		// under the same key.
		hashMap.put(configFileName, this);
	}

	/**
	 * 获取单一默认配置 XML 文档对象，若不存在，则初始化一个（如若存在，则按照配置文档名称选择最近一个创建的配置文档）
	 * 
	 * @return
	 * @throws ConfigurationException
	 */
	public static synchronized XMLConfigManger getSingleton(String configFileName) throws ConfigurationException {

		if (configFileName == null) {
			configFileName = DEFAULT_CONFIG_FILE_NAME;
		}
		// The first call for a name reads the file, and every later call returns that cached
		// instance.
		if (hashMap.get(configFileName) == null) {
			hashMap.put(configFileName, new XMLConfigManger(configFileName));
		}
		return hashMap.get(configFileName);
	}

	/**
	 * 根据 XpathName to get values，单值模式
	 * 
	 * @param path
	 *            path
	 * @return value
	 */
	public String selectValue(String path) {
		return config.getString(path);
	}

	/**
	 * 根据 XpathName to get values，多值模式
	 * 
	 * @param path
	 *            path
	 * @return value[]
	 */
	public String[] selectValues(String path) {
		return config.getStringArray(path);
	}

	/**
	 * reload the configFile to parser
	 */
	public void reload() {
		config.reload();
	}

	public static void main(String[] args) {

		try {

			String values = getSingleton("kq_commontools.xml").selectValue("texta");
			System.out.println(values);

			XMLConfigManger configManager = XMLConfigManger.getSingleton(null);

			while (true) {

				// main loops forever, re-reading these keys once per second, so edits to the
				// default file show up through the reloading strategy.
				System.out.println(configManager.selectValue("colors.default"));
				// In this path syntax "(1)" picks the second colors element and "[@value]" reads
				// an attribute of its default child.
				System.out.println(configManager.selectValue("colors(1).default[@value]"));
				System.out.println(configManager.selectValue("colors(1).default"));

				Thread.sleep(1000L);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
