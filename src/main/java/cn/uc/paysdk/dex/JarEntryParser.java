/*
 * Reads the text of the first VE element from an entry.xml file and keeps it for getVE.
 */
package cn.uc.paysdk.dex;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * 解析SDK jars目录下的entry.xml
 */
public class JarEntryParser {

	private String ve = "";

	/**
	 * 解析entry.xml，读取其VE元素（版本号）
	 * 
	 * @param path entry.xml的路径
	 * @throws Exception 文件读取或解析失败
	 */
	public void parser(String path) throws Exception {
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
				.getElementsByTagName("VE").item(0);
		// The text is trimmed. A file without VE resets the version to empty instead of keeping
		// the value from an earlier parse.
		ve = node == null ? "" : node.getTextContent().trim();
	}

	/**
	 * @return 版本号，没有VE元素时为空串
	 */
	public String getVE() {
		return ve;
	}
}
