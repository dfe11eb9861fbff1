/*
 * Checks ImageUtil's conversions between images, files, streams, URLs and base64 text, and its
 * resizing. Each test builds the same 30 by 20 RGB image with one coloured pixel at (3, 4) to
 * compare against.
 */
package br.com.elvalio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageUtilTest {

	private static final String PNG = "data:image/png;base64,";

	private BufferedImage imagem() {
		BufferedImage retorno = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		retorno.setRGB(3, 4, 0xff0000);
		return retorno;
	}

	@Test
	public void roundTripsAnImageThroughBase64() throws Exception {
		String base64 = ImageUtil.converterInBase64(imagem(), ImageUtil.FORMAT_PNG);

		assertTrue(base64.startsWith(PNG));
		BufferedImage volta = ImageUtil.converterInBufferedImage(base64);
		assertEquals(30, volta.getWidth());
		// PNG is lossless, so the pixel survives the round trip; the mask drops the alpha byte
		// that getRGB adds.
		assertEquals(0xff0000, volta.getRGB(3, 4) & 0xffffff);
		Image image = ImageUtil.converterInImage(base64);
		assertEquals(20, image.getHeight(null));
		assertEquals(30, ImageIO.read(ImageUtil.converterInInputStream(base64)).getWidth());
	}

	@Test
	public void encodesFilesStreamsUrlsAndVideos() throws Exception {
		File file = File.createTempFile("imagem", ".png");
		ImageIO.write(imagem(), ImageUtil.FORMAT_PNG, file);
		byte[] bytes = Files.readAllBytes(file.toPath());
		String esperado = Base64.getEncoder().encodeToString(bytes);

		// The file form puts the PNG data-URI prefix before plain Base64 of the file bytes; the
		// video form puts an mp4 prefix before the same bytes, while the stream and URL forms add
		// none.
		assertEquals(PNG + esperado, ImageUtil.converterInBase64(file.getPath()));
		assertEquals("data:video/mp4;base64," + esperado, ImageUtil.converterVideoInBase64(file.getPath()));
		assertEquals(esperado, ImageUtil.convertToBase64(new ByteArrayInputStream(bytes)));
		assertEquals(esperado, ImageUtil.convertUrlToBase64(file.toURI().toString()));
		assertEquals(20, ImageUtil.convertUrlToBufferedImage(file.toURI().toString()).getHeight());
		assertArrayEquals(bytes, ImageUtil.load(file));
	}

	@Test
	public void closesTheStreamOfAUrl() throws Exception {
		File file = File.createTempFile("imagem", ".png");
		ImageIO.write(imagem(), ImageUtil.FORMAT_PNG, file);

		ImageUtil.convertUrlToBufferedImage(file.toURI().toString());

		// Reads the process's open descriptors under /proc, so it needs a Linux-style system; none
		// may still point at the image once the URL has been read.
		for (File aberto : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(file.getCanonicalPath(), aberto.getCanonicalPath());
		}
	}

	@Test
	public void resizesToTheAskedSize() throws Exception {
		File file = File.createTempFile("imagem", ".png");
		ImageIO.write(imagem(), ImageUtil.FORMAT_PNG, file);

		// Proportional halving would give 15 by 10; 7 shows the height is taken as asked, not kept
		// to the aspect ratio.
		BufferedImage menor = ImageUtil.resizeImage(file, 15, 7);

		assertEquals(15, menor.getWidth());
		assertEquals(7, menor.getHeight());
	}

}
