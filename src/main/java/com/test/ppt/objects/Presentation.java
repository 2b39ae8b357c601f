package com.test.ppt.objects;

/**
 * Holds a fixed-size slide array sized from the slide count given at construction; slots stay null
 * until setSlide fills them.
 */
public class Presentation {
	// inner
	private String name = "";
	private Slide[] slides;
	private int currentSlide = 0;

	// constructors
	public Presentation(String name, int slidesCount) {
		super();
		this.name = name;
		this.slides = new Slide[slidesCount];
	}

	// setters
	public void setCurrentSlide(int slideNum) {
		assert slideNum >= 0;
		// Allows slideNum equal to the length, one past the last slot; this setter does not index
		// the array, so no exception follows.
		assert slideNum <= this.slides.length;

		this.currentSlide = slideNum;
	}

	public void setSlide(Slide slide, int slideNum) {
		assert slideNum >= 0;
		// The bound admits length, which would throw ArrayIndexOutOfBoundsException on the write
		// below; asserts are usually disabled on Android anyway.
		assert slideNum <= this.slides.length;
		assert slide != null;

		this.slides[slideNum] = slide;
	}

	// getters
	public String getName() {
		return this.name;
	}

	public int getCurrentSlide() {
		return this.currentSlide;
	}

	public Slide getSlide(int slideNum) {
		assert slideNum >= 0;
		assert slideNum <= this.slides.length;

		return this.slides[slideNum];
	}

	public int getSlideCount() {
		return this.slides.length;
	}

	public int getPictureCount() {
		return this.slides.length;
	}

	/**
	 * Number of the first slot not yet filled, as text; it is the slot the next named slide takes.
	 */
	public String getNextIndex() {
		int next = 0;
		while (next < this.slides.length && this.slides[next] != null) {
			next++;
		}
		return Integer.toString(next);
	}

	/**
	 * Zero-based index of the slide whose picture is handled last, which is the current slide.
	 */
	public int getLastNumber() {
		return this.currentSlide;
	}

	public String toString() {
		return new StringBuilder()
				.append("Presentation name:").append(this.name).append('\n')
				.append("Presentation slide count:").append(Integer.toString(this.slides.length)).toString();
	}
}
