package app.carousel;

/**
 * One keyline of a carousel, as KeylineDecoration draws it.
 */
public final class CarouselKeyline {
}
