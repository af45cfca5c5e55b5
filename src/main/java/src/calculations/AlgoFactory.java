package src.calculations;

import java.util.LinkedList;

import javax.media.jai.PlanarImage;

public class AlgoFactory {

        /**
         * Created eagerly. The private constructor makes getInstance the only way to obtain an
         * AlgoFactory.
         */
        private static AlgoFactory instance = new AlgoFactory();

        /**
         *
         * Classe chargee de fournir une image de densite pour le format image du
         * plugin
         *
         */
        private AlgoFactory() {

        }

        public static AlgoFactory getInstance() {
                return instance;
        }

        /**
         * 
         * Donne la densite de la premiere couche de pixels a partir de la
         * seconde couche et remplie l'image de densite du format image du
         * plugin
         * 
         * @param image
         *                première couche de pixels
         * @param image2
         *                seconde couche de pixels
         * @return l'image de densité
         */
        public LinkedList<Enregistrable> getImageDensite(PlanarImage image, PlanarImage image2,
                        String indice, String gestionEffetBord, Integer nbCouleurs, Integer[] valeursPixels,
                        int large, int bord, boolean maskCirc, boolean firstMaskFond, boolean secondMaskFond,
                        boolean optimisation) {

                TraitementImage ti = new TraitementImage(image, image2);

                // bord tells TraitementImage the edge effect: 0 for "Aucun", -bord (the wrapping
                // width, the largest window) for "Tore", bord (the largest window) for "Rognage".
                if (gestionEffetBord.equals("Aucun"))
                        return ti.getImageDensite(indice, nbCouleurs, valeursPixels, large, 0, maskCirc,
                                        firstMaskFond, secondMaskFond, optimisation);
                else {
                        if (gestionEffetBord.equals("Tore"))
                                return ti.getImageDensite(indice, nbCouleurs, valeursPixels, large, -bord, maskCirc,
                                                firstMaskFond, secondMaskFond, optimisation);
                        else {
                                if (gestionEffetBord.equals("Rognage"))
                                        return ti.getImageDensite(indice, nbCouleurs, valeursPixels, large, bord,
                                                        maskCirc, firstMaskFond, secondMaskFond, optimisation);
                        }
                }

                // Any other gestionEffetBord value gives null. A null gestionEffetBord throws
                // NullPointerException at the first equals.
                return null;
        }

}
