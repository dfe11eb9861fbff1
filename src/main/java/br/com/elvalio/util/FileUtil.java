package br.com.elvalio.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Static helpers. Resource lookups go through the class loader and count a resource as present
 * only if its URL path names an existing file on disk.
 */
public class FileUtil {

	private static final String ALL_DIRECTORY = "/*";

    // Construtor privado evita a criação de instâncias dessa classe, pois a mesma foi criada para ter somente métodos static
    private FileUtil() {}

    /**
     * Retorna o objeto File que representa o arquivo do endereço informado
     *
     * @param pathname                    O endereço de localização do arquivo
     * @return                            Objeto do tipo File representando o arquivo informado, ou null se não existir nos resources
     */
    public static File getFile(String pathname) {
        // Returns null when the resource is absent or its URL path does not map to an existing
        // file.
        File file = null;
        
        if (existsInResources(pathname)) {
        	URL url = FileUtil.class.getClassLoader().getResource(pathname);
            file = toFile(url);
        }
        
        return file;
    }
    
    /**
     * Retorna todos os arquivos informado no endereço de localização que possuem a extensão informada por parâmetro
     *
     * @param pathname                    O endereço de localização do arquivo
     * @param format                      Extensão do tipo de arquivos que serão listados
     * @return                            Arquivos do diretório que possuem a extensão informada
     */
    public static File[] getFiles(String pathname, String format) {
        File[] listFiles = null;
        
        // Adicionando filtro para recuperar somente arquivos do tipo especificado
        File file = new File(pathname);
		// The match is case-sensitive. With format "sql", "a.sql" matches but "a.SQL" does not.
		FilenameFilter filterSqlFile = new FilenameFilter() {
        	@Override
			public boolean accept(File dir, String name) {
        		Boolean result = Boolean.FALSE;
	        	if (dir.exists() && dir.isDirectory()) {
	        		if (name.endsWith("."+format)) {
	        			result = Boolean.TRUE;
	        		}
	        	}
	        	return result;
			}
        };
        
        // listFiles returns null when pathname is not a directory, so callers must handle null.
        listFiles = file.listFiles(filterSqlFile);
        
        return listFiles;
    }
    
    /**
     * Retorna os arquivos sql do diretório dos resources, quando o endereço termina com "/*",
     * ou somente o arquivo informado nos demais casos
     *
     * @param pathname                    O endereço de localização do arquivo ou do diretório
     * @return                            Arquivos localizados no endereço informado
     */
    public static File[] getFilesInResources(String pathname) {
        File[] listFiles = null;
        
        if (pathname.endsWith(ALL_DIRECTORY) && existsInResources(pathname.replace(ALL_DIRECTORY,""))) {
        	URL url = FileUtil.class.getClassLoader().getResource(pathname.replace(ALL_DIRECTORY,""));
            File file = toFile(url);
            
            // Adicionando filtro para recuperar somente arquivos sql
    		FilenameFilter filterSqlFile = new FilenameFilter() {
	        	@Override
				public boolean accept(File dir, String name) {
	        		Boolean result = Boolean.FALSE;
		        	if (dir.exists() && dir.isDirectory()) {
		        		if (name.endsWith(".sql")) {
		        			result = Boolean.TRUE;
		        		}
		        	}
		        	return result;
				}
	        };
	        
            listFiles = file.listFiles(filterSqlFile);
        } else {
        	File file = getFile(pathname);
        	listFiles = new File[] {file};
        }
        return listFiles;
    }

    /**
     * Verifica se o arquivo existe no endereço informado e retorna TRUE se existir e FALSE se não existir.
     * Observação: Esse método leva em conta que os arquivos estão fisicamente nas pastas informadas.
     *
     * @param pathname                    O endereço de localização do arquivo
     * @return                            TRUE se houver o arquivo no endereço informado, ou FALSE se não houver
     */
    public static boolean existsInResources(String pathname) {
        Boolean result = Boolean.FALSE;
        URL url = FileUtil.class.getClassLoader().getResource(pathname);
        if (url != null) {
        	File file = toFile(url);
        	if (file.exists()) {
        		result = Boolean.TRUE;
        	}
        }
        return result;
    }

    /**
     * Retorna o arquivo em disco de uma URL do class path, com os escapes do caminho (%20 de um
     * espaco) decodificados. Uma URL dentro de um pacote (jar:) nao nomeia arquivo em disco: o File
     * devolvido nao existe.
     *
     * @param url                         A URL do recurso
     * @return                            O arquivo que a URL nomeia
     */
    public static File toFile(URL url) {
        try {
        	return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
        	return new File(url.getFile());
        }
    }

    /**
     * Salva o arquivo no caminho indicado
     *
     * @param path                O caminho em que o arquivo será salvo
     * @param nomeArquivo         O nome do arquivo
     * @param content             O conteúdo do arquivo
     * @throws IOException        Representa uma falha causada por problemas de I/O
     */
    public static void save(String path, String nomeArquivo, String content) throws IOException {
    	File dir = new File(path);
        // Missing directories are created first. FileWriter then overwrites any existing file,
        // using the platform default charset.
        if (!FileUtil.exists(dir)) {
        	dir.mkdirs();
        }
    	File file = new File(path, nomeArquivo);
        // Cria um arquivo e insere o conteudo
        try (FileWriter fw = new FileWriter(file)) {
        	fw.write(content);
        }
    }

    /**
     * Montar o String com o conteúdo do arquivo
     *
     * @param file                A representação do arquivo
     * @return                    O conteúdo total do arquivo
     * @throws IOException        Representa uma falha causada por problemas de I/O
     */
    public static String getContent(File file) throws IOException {
        StringBuffer buffer = new StringBuffer();
        // Fecha o FileReader e o BufferedReader ao sair, mesmo numa falha de leitura
        try (FileReader reader = new FileReader(file); BufferedReader br = new BufferedReader(reader)) {
        	String line;
        	// Até existir linhas no arquivo continua lendo o arquivo linha por linha
        	while ((line = br.readLine()) != null) {
        		buffer.append(line).append(System.lineSeparator());
        	}
        }
        return buffer.toString();
    }

    /**
     * Método que remove recursivamente todos os arquivos de um determinado diretório
     * 
     * @param path				Diretório que terá todos os arquivos removidos.
     * @return					true se removeu tudo, e false caso ocorra algum problema
     * @throws FileNotFoundException
     */
	public static boolean deleteRecursive(File path) throws FileNotFoundException{
		Boolean retorno = Boolean.FALSE;
		// A path that does not exist returns false.
		if (path.exists()) {
			boolean ret = true;			
			if (path.isDirectory()) {
				for (File f : path.listFiles()) {
					// Because of &&, once one deletion fails, the remaining children and this path
					// are not attempted.
					ret = ret && deleteRecursive(f);
				}
			}
			retorno = ret && path.delete();
		}
		return retorno;
	}
    
    /**
     * Verifica se o arquivo está em disco
     * 
     * @param pathname				O endereço de localização do arquivo
     * @return						true se o arquivo existir
     */
    public static boolean exists(String pathname) {
    	return exists(new File(pathname));
    }
    
    /**
     * Verifica se o arquivo está em disco
     * 
     * @param file					A representação do arquivo
     * @return						true se o arquivo existir
     */
    public static boolean exists(File file) {
    	return file.exists();
    }
    
}
