/*
 * Holds a licence expiry result as a code, a message and a date; Lombok supplies constructors,
 * builder, getters and setters.
 */
package su.obvaza.licence.service;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
public class LicenceExpDateResult {
    private Integer code;
    private String message;
    private LocalDate expirationDate;
}
