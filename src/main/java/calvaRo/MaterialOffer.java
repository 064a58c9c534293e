package calvaRo;

/**
 * A mini offer that rewards an amount of one material.
 */
public interface MaterialOffer {

    String getMaterialId();
}
