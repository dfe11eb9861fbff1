/*
 * Checks FileUtil's lookups of class-path resources and its save, read, list and delete helpers on
 * a temporary directory.
 */
package br.com.elvalio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void findsClassPathFiles() throws Exception {
		assertTrue(FileUtil.getFile("sql/criar.sql").isFile());
		// A resource path containing a space must still resolve to an existing file.
		assertTrue(FileUtil.getFile("drivers/com espaco/chromedriver").isFile());
		assertNull(FileUtil.getFile("sql/nenhum.sql"));
		assertFalse(FileUtil.existsInResources("sql/nenhum.sql"));
		assertEquals("criar.sql", FileUtil.getFilesInResources("sql/criar.sql")[0].getName());
		// The trailing * lists a directory; sorting fixes the order, which listing does not
		// guarantee.
		File[] dados = FileUtil.getFilesInResources("sql/dados/*");
		Arrays.sort(dados);
		assertEquals("1-ana.sql", dados[0].getName());
		assertEquals(2, dados.length);
		// A missing resource yields an array holding one null, not an empty array.
		assertArrayEquals(new File[] { null }, FileUtil.getFilesInResources("sql/nenhum.sql"));
	}

	@Test
	public void savesReadsListsAndDeletes() throws Exception {
		// The a/b subdirectory does not exist yet, so save must create it.
		File dir = new File(Files.createTempDirectory("elvalio").toFile(), "a/b");

		FileUtil.save(dir.getPath(), "x.sql", "linha 1\nlinha 2");
		FileUtil.save(dir.getPath(), "y.txt", "y");

		// Every saved line comes back followed by the platform line separator, the last one
		// included.
		assertEquals("linha 1" + System.lineSeparator() + "linha 2" + System.lineSeparator(), FileUtil.getContent(new File(dir, "x.sql")));
		File[] sql = FileUtil.getFiles(dir.getPath(), "sql");
		assertEquals(1, sql.length);
		assertEquals("x.sql", sql[0].getName());
		File raiz = dir.getParentFile();
		assertTrue(FileUtil.deleteRecursive(raiz));
		assertFalse(FileUtil.exists(raiz));
		assertFalse(FileUtil.deleteRecursive(raiz));
	}

}
