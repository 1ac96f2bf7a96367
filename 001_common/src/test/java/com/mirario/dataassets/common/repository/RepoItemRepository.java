package com.mirario.dataassets.common.repository;

import org.springframework.stereotype.Repository;

/** A service's repository: extends the library's abstract one and adds nothing. */
@Repository
public class RepoItemRepository extends GeneralAbstractRepository {
}
