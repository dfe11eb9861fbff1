/*
 * Checks that CsvLoader turns a dataset file into one Data per row, and how isValid judges a
 * dataset path.
 */
package br.com.elvalio.api.engine.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.elvalio.model.annotation.Dataset;
import br.com.elvalio.model.design.Data;
import br.com.elvalio.model.design.ScriptClass;
import br.com.elvalio.model.exception.IntegrityException;

import java.util.List;

import org.junit.Test;

public class CsvLoaderTest {

	@Dataset("datasets/lista.csv")
	public static class ComDataset implements ScriptClass {
	}

	public static class SemDataset implements ScriptClass {
	}

	@Test
	public void readsOneDataPerRowWithListColumns() {
		// lista.csv has two rows; a bracketed cell such as [a, b] becomes a String array, while
		// the single value c in row 2 stays a String.
		List<Data> linhas = CsvLoader.read(ComDataset.class);

		assertEquals(2, linhas.size());
		Data primeira = linhas.get(0);
		assertEquals("1", primeira.getDatasetId());
		assertEquals("Ana", primeira.get("NOME"));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) primeira.get("TAGS"));
		assertEquals("DATASET_ID;NOME;TAGS", primeira.getHeader());
		// Header and line keep the raw text of the file, brackets included.
		assertEquals("1;Ana;[a, b]", primeira.getLine());
		assertEquals("2", linhas.get(1).getDatasetId());
		assertEquals("c", linhas.get(1).get("TAGS"));
	}

	@Test
	public void givesOneEmptyRowWithoutDataset() {
		// Without @Dataset a script still gets one row, with dataset id 1, so it runs once.
		List<Data> linhas = CsvLoader.read(SemDataset.class);

		assertEquals(1, linhas.size());
		assertEquals("1", linhas.get(0).getDatasetId());
	}

	@Test
	public void validatesTheDatasetFile() {
		assertTrue(CsvLoader.isValid("datasets/lista.csv", getClass()));
		// An empty file gives false, while a missing file, a non-CSV file or rows whose value
		// count differs from the header's throw IntegrityException.
		assertFalse(CsvLoader.isValid("datasets/vazio.csv", getClass()));
		invalido("datasets/nenhum.csv", "The file was not found in the informed directory");
		invalido("configuration.yml", "The file must be a CSV file");
		invalido("datasets/inconsistente.csv", "Dataset file 'datasets/inconsistente.csv'\nhas number of keys different from the amount of values");
	}

	private void invalido(String arquivo, String mensagem) {
		try {
			CsvLoader.isValid(arquivo, getClass());
			fail();
		} catch (IntegrityException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}

}
