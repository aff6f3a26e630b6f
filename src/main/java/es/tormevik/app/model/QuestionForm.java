package es.tormevik.app.model;

/**
 * A question of the provider's questionnaire as it is edited and sent: its text and its type
 * ("bool" or "text"). The list is sent as Gson JSON, so the field names are the keys.
 */
public class QuestionForm {

    public String question;
    public String type;

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(String type) {
        this.type = type;
    }
}
