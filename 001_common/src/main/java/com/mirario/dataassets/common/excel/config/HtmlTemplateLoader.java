package com.mirario.dataassets.common.excel.config;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.commons.io.IOUtils;

import freemarker.cache.TemplateLoader;

/**
 * 模板加载器：把模板内容包在 &lt;#escape x as x?html&gt; 中，使写入Word/XML模板的值被转义
 */
public class HtmlTemplateLoader implements TemplateLoader {

	private static final String ESCAPE_PREFIX = "<#escape x as x?html>";

	private static final String ESCAPE_SUFFIX = "</#escape>";

	private final TemplateLoader delegate;

	public HtmlTemplateLoader(TemplateLoader delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object findTemplateSource(String name) throws IOException {
		return delegate.findTemplateSource(name);
	}

	@Override
	public long getLastModified(Object templateSource) {
		return delegate.getLastModified(templateSource);
	}

	@Override
	public Reader getReader(Object templateSource, String encoding) throws IOException {
		Reader reader = delegate.getReader(templateSource, encoding);
		try {
			return new StringReader(ESCAPE_PREFIX + IOUtils.toString(reader) + ESCAPE_SUFFIX);
		} finally {
			reader.close();
		}
	}

	@Override
	public void closeTemplateSource(Object templateSource) throws IOException {
		delegate.closeTemplateSource(templateSource);
	}
}
