package bet;

/**
 * A team of a pre-match event; imagem_salva tells whether its logo is on the image server.
 */
public class Team {
    private String id;
    private String name;
    private boolean imagem_salva;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isImagem_salva() {
        return imagem_salva;
    }

    public void setImagem_salva(boolean imagem_salva) {
        this.imagem_salva = imagem_salva;
    }
}
