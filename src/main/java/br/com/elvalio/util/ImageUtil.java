package br.com.elvalio.util;

import br.com.elvalio.model.dto.Browser;
import br.com.elvalio.model.dto.Configuration;
import br.com.elvalio.model.exception.ErrorException;
import br.com.elvalio.model.type.DimensionMode;
import br.com.elvalio.util.record.ScreenRecorder;

import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Classe utilitária para manipular os conteúdos de imagens
 * 
 */
public class ImageUtil {

	private static final String PREX_NO_ARQ = "Tela_";
	private static final String PREX_NO_ARQ_VIDEO = "Video_";
	private static final String EXT_ARQ_JPG = ".jpg";
	private static final String EXT_ARQ_MP4 = ".mp4";
	
	/** Formato da imagem PNG. */
	public static final String FORMAT_PNG = "PNG";

	/** Formato da imagem JPG. */
	public static final String FORMAT_JPG = "JPG";
	
	private static final String PREFIXO_ARQUIVO_VIDEO_BASE64 = "data:video/mp4;base64,";
	
	private static final String PREFIXO_ARQUIVO_BASE64 = "data:image/png;base64,";
		
    /**
     * Single shared recorder. Each startScreenRecording stops one still running and replaces it,
     * and endScreenRecording stops whichever was started last and lets it go.
     */
    private static ScreenRecorder recorder;
    
    private static final String MSG_ERROR_PADRAO = "An error occurred while executing. Mistake:";
	
	// Construtor privado evita a criação de instâncias dessa classe, pois a mesma foi criada para ter somente métodos static
    private ImageUtil() {}


    /**
     * Redimensiona uma determinada imagem, passando o a imagem e o novo tamanho
     * 
     * @param image
     *            Imagem que será redimensionada
     * @param newW
     *            Largura da imagem redimensionada em pixel
     * @param newH
     *            Altura da imagem redimensionada em pixel
     * @return Imagem redimensionada
     */
	public static BufferedImage resizeImage(File image, int newW, int newH) throws IOException {
        // IO errors are rethrown unchecked, so the declared IOException never leaves this method.
        try {
        	BufferedImage imagem = ImageIO.read(image);
    		return resizeImage(imagem, newW, newH);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * Redimensiona uma determinada imagem, passando o a imagem e o novo tamanho
     * 
     * @param imagem
     *            Imagem que será redimensionada
     * @param newW
     *            Largura da imagem redimensionada em pixel
     * @param newH
     *            Altura da imagem redimensionada em pixel
     * @return Imagem redimensionada
     */
	public static BufferedImage resizeImage(BufferedImage imagem, int newW, int newH) {
        // The result is always TYPE_INT_RGB, so any alpha channel is dropped. The image is scaled
        // to exactly newW x newH, without keeping the aspect ratio.
        BufferedImage newImg = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = newImg.createGraphics();
        g.drawImage(imagem, 0, 0, newW, newH, null);
        g.dispose();
        return newImg;
	}
    
    /**
     * Metodo que pode transformar uma image no padrao BufferedImage para o
     * padrao BASE64, com o prefixo do padrao PNG
     * 
     * @param img
     *            Imagem que sera convertida para BASE64
     * @param formatName
     *            Formato em que a imagem sera gravada
     * @return O Conteudo da imagem em BASE64 (String)
     */
    public static String converterInBase64(RenderedImage img, String formatName) {
    	String retorno = null;
        try {
        	ByteArrayOutputStream os = new ByteArrayOutputStream();
            // ImageIO's output is Base64-encoded as it is written, and closing the wrapper writes
            // the last bytes. The Base64 alphabet is ASCII, so reading the buffer back as UTF-8
            // loses nothing.
            OutputStream base64 = Base64.getEncoder().wrap(os);
            ImageIO.write(img, formatName, base64);
            base64.close();
            retorno = os.toString( StandardCharsets.UTF_8.name() );
            retorno = new StringBuffer(PREFIXO_ARQUIVO_BASE64).append(retorno).toString();
            return retorno;
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }
    
    /**
     * Metodo que pode transformar uma video para o padrao BASE64
     * 
     * @param path
     *            Caminho do video que sera convertido para BASE64
     * @return O Conteudo do video em BASE64 (String)
     */
    public static String converterVideoInBase64(String path) {
    	String retorno = null;
        try {
        	File file = new File(path);
            byte[] bytes = ImageUtil.load(file);
            byte[] encoded = Base64.getEncoder().encode(bytes);
            retorno = new String(encoded);
            // Result has the form "data:video/mp4;base64,<data>".
            retorno = new StringBuffer(PREFIXO_ARQUIVO_VIDEO_BASE64).append(retorno).toString();
            return retorno;
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }
    
    /**
     * Método que virá colocar em uma imagem a partir de um conteúdo BASE64
     * 
     * @param base64
     *            Conteúdo em base64 que será colocado na imagem
     * @return Imagem no padrão PNG
     */
    public static Image converterInImage(String base64) {
    	Image retorno = null;
    	// Null or empty input, and bytes ImageIO cannot decode, all yield null.
    	if (base64 != null && !"".equals(base64)) {
    		BufferedImage img = converterInBufferedImage(base64);
    		if (img != null) {
    			ImageIcon icon = new ImageIcon(img);
    	   		retorno = icon.getImage();
    	    }
    	}
    	return retorno;
    }
        
    /**
     * Método que pode transformar os bytes de um arquivo de imagem no padrão BASE64
     * 
     * @param path
     *            Caminho do arquivo de imagem
     * @return O Conteudo da imagem em BASE64 (String)
     */
    public static String converterInBase64(String path) {
    	String retorno = null;
        try {
        	File file = new File(path);
            byte[] bytes = ImageUtil.load(file);
            byte[] encoded = Base64.getEncoder().encode(bytes);
            retorno = new String(encoded);
            // Unlike convertUrlToBase64 and convertToBase64, this output carries the data URI
            // prefix.
            retorno = new StringBuffer(PREFIXO_ARQUIVO_BASE64).append(retorno).toString();
            return retorno;
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

    /**
     * Method that allows files to be read
     * @param file to read
     * @return content of the file
     * @throws IOException
     */
    public static byte[] load(File file) throws IOException {
        // The array is sized from file.length() up front. A read returning -1 ends the loop early,
        // and the check below turns a short read into an IOException.
        try (InputStream is = new FileInputStream(file)) {
            long length = file.length();
            byte[] bytes = new byte[(int)length];
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "+file.getName());
            }
            return bytes;
        }
    }
    
    /**
     * Método que virá decodificar uma conteúdo BASE64 para uma BufferedImage
     * 
     * @param base64
     *            Conteúdo em BASE64 que será decodificado e colocado em uma imagem
     * @return Imagem
     */
    public static BufferedImage converterInBufferedImage(String base64) {
    	BufferedImage retorno = null;
    	try {
    		if (ObjectUtil.isNotNullOrEmpty(base64)) {
    			// Expects a data URI, and only the text after the first comma is decoded. Input
    			// with no comma throws ArrayIndexOutOfBoundsException.
    			String[] part = base64.split(",");
    			byte[] bytes = Base64.getDecoder().decode(part[1]);
    			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
    			// ImageIO.read returns null when no registered reader recognizes the bytes.
    			retorno = ImageIO.read(bis);
    		}
    		return retorno;
    	} catch(IOException ioe) {
    		throw new UncheckedIOException(ioe);
    	}
    }
    
    /**
     * Método que pode transformar uma imagem no padrão BASE64 pra um InputStream, 
     * apensas removendo o prefixo antes de criar o InputStream e decodificação
     * 
     * @param base64
     *            Conteúdo da imagem em BASE64 com prefixo
     * @return InputStream da imagem
     */
    public static InputStream converterInInputStream(String base64) {
    	InputStream retorno = null;
    	if (ObjectUtil.isNotNullOrEmpty(base64)) {
    		String[] part = base64.split(",");
    		retorno = new ByteArrayInputStream(Base64.getDecoder().decode(part[1]));
    	}
    	return retorno;
    }
    
    /**
     * Virá ler uma imagem a partir de uma URL e converter em um conteúdo BASE64
     * 
     * @param imageURL
     *            URL da imagem que será convertida em BASE64
     * @return Conteúdo em BASE64
     */
    public static String convertUrlToBase64(String imageURL) {
    	String retorno = null;
    	try {
    		if (ObjectUtil.isNotNullOrEmpty(imageURL)) {
    			URL url = new URL(imageURL);
    			// Lê o stream até o fim, pois available() não informa o tamanho total
    			ByteArrayOutputStream os = new ByteArrayOutputStream();
    			try (InputStream is = url.openStream()) {
    				byte[] buffer = new byte[4096];
    				int read;
    				while ((read = is.read(buffer)) != -1) {
    					os.write(buffer, 0, read);
    				}
    			}
    			// The output has no data URI prefix, unlike converterInBase64.
    			retorno = Base64.getEncoder().encodeToString(os.toByteArray());
    		}
    		return retorno;
    	} catch(IOException ioe) {
    		throw new UncheckedIOException(ioe);
    	}
    }
        
    /**
     * Virá ler uma imagem a partir de uma URL e converter em um conteúdo BufferedImage
     * 
     * @param imageURL
     *            URL da imagem que será convertida em BufferedImage
     * @return Conteúdo BufferedImage
     */
    public static BufferedImage convertUrlToBufferedImage(String imageURL) {
    	BufferedImage retorno = null;
    	try {
    		if (ObjectUtil.isNotNullOrEmpty(imageURL)) {
    			URL url = new URL(imageURL);
    			// Given the URL, ImageIO opens the stream itself and closes it.
    			retorno = ImageIO.read(url);
    		}
    		return retorno;
    	} catch(IOException ioe) {
    		throw new UncheckedIOException(ioe);
    	}
    }
    
    /**
     * Virá ler um inputStream e convertê-lo em um conteúdo BASE64
     * 
     * @param is
     *            Conteúdo em bytes do arquivo de imagem
     * @return O Conteudo da imagem em InputStream em BASE64 (String)
     */
    public static String convertToBase64(InputStream is) {
    	String retorno = null;
    	try {
    		// A null stream yields null. Otherwise the stream is read to the end and closed here.
    		if (ObjectUtil.isNotNull(is)) {
    			// Lê o stream até o fim, pois available() não informa o tamanho total
    			ByteArrayOutputStream os = new ByteArrayOutputStream();
    			byte[] buffer = new byte[4096];
    			int read;
    			while ((read = is.read(buffer)) != -1) {
    				os.write(buffer, 0, read);
    			}
    			is.close();
    			retorno = Base64.getEncoder().encodeToString(os.toByteArray());
    		}
    		return retorno;
    	} catch(IOException ioe) {
    		throw new UncheckedIOException(ioe);
    	}
    }
    
    /**
     * Virá fazer a captura de uma imagem da tela
     * 
     * @param configuration
     *            Configuração que informa o diretório temporário e a tela a ser capturada
     * @return O caminho completo da imagem gerada 
     */
	public static String captureScreen(Configuration configuration) {
		File outputFile = null;
		Rectangle screenRect = null;
		BufferedImage image = null;
		String caminho = null;
		String arquivo = null;
		File dir = null;
		Robot robot = null;
		try {
			// Images go under <tempDir>/images, with names that start with Tela_ and a yyyyMMdd
			// date.
			caminho = configuration.getTempDir() + "/images";
			Date atual = new Date();
			arquivo = PREX_NO_ARQ + DateUtil.converterDateEmTexto(atual, "yyyyMMdd") + "_" + DateUtil.converterDateEmTexto(atual, "HHmmss") + EXT_ARQ_JPG;
			/** Verifica se existe o caminho de armazenamento dos arquivos. **/
			dir = new File(caminho);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			outputFile = new File(caminho,arquivo);
			/** Retângulo com as informações da tela a ser capturada. **/
			Integer tela = configuration.getExecution().getScreen();
			// The configured screen number is 1-based and getScreen takes a 0-based index, so
			// screen 1 captures device 0.
			screenRect = getScreen(--tela);
			/** Captura a tela. **/
			robot = new Robot();
			image = robot.createScreenCapture(screenRect);
			/** Grava a imagem como arquivo físico. **/
			ImageIO.write(image, FORMAT_JPG, outputFile);
			Thread.sleep(300);
		} catch (Exception e) {
			// Any failure becomes a RuntimeException whose text is MSG_ERROR_PADRAO plus the
			// original message; the cause is not attached.
			throw new RuntimeException(MSG_ERROR_PADRAO + e.getMessage());
		}
		return outputFile.getAbsolutePath();
	}
	
	/**
	 * Out-of-range indexes, including -1 from a configured screen 0, fall back to the first
	 * device. With no devices at all, null is returned.
	 */
	public static Rectangle getScreen(Integer screen) {
		Rectangle screenBounds = null;
		/** Resgata todas as telas que serão capturadas. **/
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] screens = ge.getScreenDevices();
		/** Verifica se possui a tela que será capturada. **/
		try {
			if (screens.length > 0) {
				screenBounds = screens[screen].getDefaultConfiguration().getBounds();
			}
		} catch(IndexOutOfBoundsException e) {
			/** Não foi possível, pegará a primeira tela para capturar. **/
			screenBounds = screens[0].getDefaultConfiguration().getBounds();
		}
		return screenBounds;
	}
	
	public static String startScreenRecording(Configuration configuration, Browser browser){
		String retorno = null;
		String caminho = null;
		String arquivo = null;
		File dir = null;
		try {
			caminho = configuration.getTempDir() + "/videos";
			Date atual = new Date();
			arquivo = PREX_NO_ARQ_VIDEO + DateUtil.converterDateEmTexto(atual, "yyyyMMdd") + "_" + DateUtil.converterDateEmTexto(atual, "HHmmss") + EXT_ARQ_MP4;
			/** Verifica se existe o caminho de armazenamento dos arquivos. **/
			dir = new File(caminho);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			// The returned path is the file the recorder writes, under <tempDir>/videos.
			retorno = caminho + "/" + arquivo;
			/** Captura a tela. **/
			// Create a instance of ScreenRecorder and pass the dimension,
			// where the recording has to be started
			Integer tela = configuration.getExecution().getScreen();
			if (ObjectUtil.isNotNull(recorder)) {
				endScreenRecording();
			}
			// Only CUSTOM passes the browser's width and height; other modes use the constructor
			// without a size.
			if (DimensionMode.CUSTOM.equals(browser.getDimension().getMode())) {
				int width = browser.getDimension().getWidth();
				int height = browser.getDimension().getHeight();
				
				// --tela converts the 1-based configured screen to a 0-based index, as in
				// captureScreen.
				recorder = new ScreenRecorder(retorno, --tela, configuration.getVideo().getFrameRate(), configuration.getVideo().getQuality(), width, height);
			} else {
				recorder = new ScreenRecorder(retorno, --tela, configuration.getVideo().getFrameRate(), configuration.getVideo().getQuality());
			}

			// Start recording
			recorder.startCapture();
		} catch (Exception e) {
			// The original exception and its message are discarded.
			throw new ErrorException("An error occurred while starting screen recording");
		}
		return retorno;
	}
	
	public static void endScreenRecording() {
		// Without a prior start, or after an end, the null recorder fails here. Because Throwable
		// is caught, that failure surfaces as ErrorException.
		try {
			// Stop recording
			recorder.stopCapture();
		} catch (Throwable e) {
			throw new ErrorException("An error occurred while finalizing screen recording");
		} finally {
			recorder = null;
		}
	}

}
