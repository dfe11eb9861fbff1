/*
 * Suite that groups the greeting scripts, such as SaudacaoScript.
 */
package exemplo;

import br.com.elvalio.model.annotation.Suite;

@Suite(id = "SAU", name = "Saudacao", description = "Scripts da pagina de saudacao")
public class SuiteSaudacao {
}
