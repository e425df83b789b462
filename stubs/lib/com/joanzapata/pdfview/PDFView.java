// Stand-in for AndroidPdfView's PDFView (no renderer): takes a PDF file through fromFile(..).defaultPage(..).load() and checks it, but draws no pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** Settings for one load; load() applies them. */
	public class Configurator {
		private final File file;

		private Configurator(File file) {
			this.file = file;
		}

		/** 0-based page to open at (no page is drawn, so it is not used). */
		public Configurator defaultPage(int page) {
			return this;
		}

		/** Throws IllegalStateException when the file cannot be read or does not start like a PDF ("%PDF"). */
		public void load() {
			byte[] head = new byte[4];
			int n;
			try {
				InputStream in = new FileInputStream(file);
				try {
					n = in.read(head);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + file, e);
			}
			if (n < 4 || head[0] != '%' || head[1] != 'P' || head[2] != 'D' || head[3] != 'F') {
				throw new IllegalStateException("Not a PDF file: " + file);
			}
		}
	}
}
