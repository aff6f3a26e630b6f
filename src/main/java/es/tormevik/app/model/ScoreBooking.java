package es.tormevik.app.model;

/**
 * The rating left on a booking. It has the same fields as a Comment (id, message, score, sent_at
 * and the rating user's id, name and image), read from the booking's score object.
 */
public class ScoreBooking extends Comment {
}
